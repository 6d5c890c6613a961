/*
 * Describes a highlighted, draggable settings row that shows a list preference over an enum.
 * Callers set the enum class, record options by ordinal through setOptionSelected, and may make
 * the row read-only. bindExtras sets the enum, calls setOption(..., false) for each stored
 * ordinal, and disables the row when it is read-only. The row counts as visible only if the base
 * flag is on, the row is not read-only, and the enum's name matches a GlobalType constant.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.preference.ListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.RequestCodes;

public class ListItem extends PrefItem<ListItem, ListPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Holds the ordinals of options marked as not selected: setOptionSelected adds an ordinal when
     * selected is false and removes it when selected is true.
     */
    private final ArrayList<Integer> selectedOrdinals = new ArrayList<>();
    private Class<? extends Enum> enumClass;
    private boolean readOnly = false;

    public ListItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setHighlighted(true);
    }

    /**
     * Upper-cases the enum's simple name and looks it up with GlobalType.valueOf, so a class named
     * AnchorMode becomes "ANCHORMODE". For a name with no dot, lastIndexOf gives -1, the substring
     * starts at 0 and the name is kept whole.
     */
    private boolean isEnumClassValid() {
        String s = enumClass.getSimpleName();
        s = s.substring(s.lastIndexOf('.')+1).toUpperCase();
        try {
            GlobalType.valueOf(s);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ListPreference pref = (ListPreference) holder.getPreference();

        if (enumClass != null) {
            pref.setEnumClass(enumClass);
            // Each ordinal indexes getEnumConstants, so it must come from the same enum class that
            // was set.
            for (int ordinal : selectedOrdinals) {
                pref.setOption(enumClass.getEnumConstants()[ordinal], false);
            }
        }

        // Runs whether or not an enum class is set.
        pref.setEnabled(!readOnly);
    }

    @Override
    public boolean isHighlighted() {
        return super.isHighlighted() && !readOnly;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && !readOnly && isEnumClassValid();
    }

    @Override
    @NonNull
    public ListPreference createPreferenceView() {
        return newPrefBuilder().createListPreference(getKey());
    }

    public ListItem setOptionSelected(@NonNull Enum<? extends Enum> option, boolean selected) {
        // The contains check keeps each ordinal stored only once, however often the option is
        // deselected.
        if (!selected && !selectedOrdinals.contains(option.ordinal())) {
            selectedOrdinals.add(option.ordinal());
        } else if (selected && selectedOrdinals.contains(option.ordinal())) {
            // Boxing the ordinal makes remove drop the matching value rather than the element at
            // that position.
            selectedOrdinals.remove(Integer.valueOf(option.ordinal()));
        }
        return this;
    }

    public ListItem setEnumClass(Class<? extends Enum> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public ListItem setReadOnly() {
        this.readOnly = true;
        return this;
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
