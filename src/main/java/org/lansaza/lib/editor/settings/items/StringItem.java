/*
 * Describes a highlighted settings row backed by an icon preference. The icon set stored through
 * setIconSet is passed to the preference in bindExtras.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.IconPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class StringItem extends PrefItem<StringItem, IconPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Null until setIconSet is called; bindExtras passes it on even when it is null.
     */
    private String iconSet;

    public StringItem(@NonNull BaseRListPrefFragment fragment,
                      @NonNull String key) {
        super(fragment, key);
        setHighlighted(true);
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((IconPreference) holder.getPreference())
                .setIconSet(iconSet);
    }

    @Override
    @NonNull
    public IconPreference createPreferenceView() {
        return newPrefBuilder().createIconPreference(getKey());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public StringItem setIconSet(String value) {
        this.iconSet = value;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
