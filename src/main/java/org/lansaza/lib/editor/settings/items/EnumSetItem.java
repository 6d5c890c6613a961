/*
 * Describes a settings row backed by a globals preference. Callers add global types one at a time
 * and may switch on a multi-select flag, and bindExtras passes both to the preference. The flag
 * reaches the preference through setIncludeModules.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.EnumSet;
import java.util.List;

import org.lansaza.lib.editor.preference.GlobalsPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.RequestCodes;

public class EnumSetItem extends PrefItem<EnumSetItem, GlobalsPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Starts empty. Adding a type that is already present changes nothing, because an EnumSet
     * holds each constant once.
     */
    private final EnumSet<GlobalType> globalTypes = EnumSet.noneOf(GlobalType.class);
    private boolean multiSelect = false;

    public EnumSetItem(@NonNull BaseRListPrefFragment fragment,
                       @NonNull String key) {
        super(fragment, key);
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((GlobalsPreference) holder.getPreference())
                .setIncludeModules(multiSelect)
                .setGlobalTypes(globalTypes);
    }

    @Override
    @NonNull
    public GlobalsPreference createPreferenceView() {
        return newPrefBuilder().createGlobalsPreference(getKey());
    }

    public EnumSetItem addGlobalType(GlobalType type) {
        globalTypes.add(type);
        return this;
    }
    
    /**
     * No method clears the flag, so once this is called it stays true for the item's lifetime.
     */
    public EnumSetItem enableMultiSelect() {
        this.multiSelect = true;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
