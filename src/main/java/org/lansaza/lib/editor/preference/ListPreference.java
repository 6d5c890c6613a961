/*
 * Shows one enum choice, or a set of choices, and edits it through a material dialog list. Two
 * parallel lists hold the visible labels and the stored value names at the same positions.
 * setEnumClass fills both from an enum, and setOption adds or removes single entries. A single
 * pick stores the value name as a string. Multi-select stores a JSON array of names on every
 * toggle. The display text is rebuilt from the stored value through the named enum class, and
 * falls back to the raw stored string when the class cannot be loaded or is the placeholder
 * DefaultList.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.StringUtils;

@SuppressLint("ViewConstructor")
public final class ListPreference extends BasePreference<ListPreference> {

    private static final String logTag = AppLog.tagFor(ListPreference.class);
    /**
     * Dialog labels; index i here always pairs with index i in values, which setOption and
     * setEnumClass keep in step.
     */
    private final LinkedList<CharSequence> entries = new LinkedList<>();
    private final LinkedList<CharSequence> values = new LinkedList<>();

    /**
     * Starts as the DefaultList placeholder, so the display shows the raw stored string until
     * setEnumClass names a real enum.
     */
    @Nullable
    private String enumClassName = DefaultList.class.getName();
    private boolean multiSelect = false;

    @Nullable
    private TextView valueView;

    public ListPreference(@NonNull BasePrefFragment prefFragment, @NonNull String key) {
        super(prefFragment, key);

        valueView = findViewById(R.id.value);
    }

    @Override
    public boolean isInlineEditable() {
        // A multi-select list cannot be edited inline.
        return !multiSelect;
    }

    @Override
    public boolean supportsFormula() {
        // Formulas are allowed only for single selection, and only when the enum's simple name
        // matches a GlobalType constant.
        return !multiSelect && getGlobalType() != null;
    }


    /**
     * Adds the option's name and label as a pair only when the name is absent, and removes both
     * only when present, so repeated calls cause no duplicates. The option must implement
     * LabelProvider, or the cast throws when adding.
     */
    public ListPreference setOption(@NonNull Enum <? extends Enum> option, boolean add) {
        String value = option.toString();
        int index = values.indexOf(value);
        if (add && index < 0) {
            values.add(value);
            entries.add(((LabelProvider)option).label(getContext()));
        } else if (!add && index >= 0) {
            values.remove(index);
            entries.remove(index);
        }
        return this;
    }

    public ListPreference setEnumClass(Class<? extends Enum> klass) {
        enumClassName = klass.getName();
        entries.clear();
        // Both lists are rebuilt from the same filtered enum with the same isOnRoot flag, so
        // labels and names line up position by position.
        Collections.addAll(entries, EnumUtils.getEnumLabelsFiltered(getContext(), enumClassName, isOnRoot()));
        values.clear();
        Collections.addAll(values, EnumUtils.getEnumNamesFiltered(enumClassName, isOnRoot()));
        invalidate();
        return this;
    }

    public ListPreference setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        invalidate();
        return this;
    }

    /**
     * <p>
     * We try to return a human value of the list's selected item
     * </p>
     *
     * @return human readable CharSequence
     */
    @Override
    protected CharSequence getDisplayValue() {
        Class<? extends Enum> enumClazz = EnumUtils.loadEnumClass(enumClassName);
        if (enumClazz == null) {
            AppLog.w(logTag, "Unable to convert to Enum class: " + enumClassName);
        }
        // A class that fails to load is only logged above; it then falls through to the raw stored
        // string, as the placeholder does.
        if (enumClazz != null && !DefaultList.class.equals(enumClazz)) {
            if (multiSelect) {
                StringBuilder sb = new StringBuilder();
                // Each selected constant shows its own label when it provides one, else a display
                // form of its name; nulls are skipped. For two constants labelled "Red" and
                // "Blue", the text is "Red, Blue".
                for (Object selected : getEnumSet(enumClazz)) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    if (selected instanceof LabelProvider) {
                        sb.append(((LabelProvider) selected).label(getContext()));
                    } else if (selected != null) {
                        sb.append(StringUtils.toDisplayName(selected.toString()));
                    }
                }
                // An empty selection shows the localized "none" text instead of a blank.
                if (TextUtils.isEmpty(sb.toString())) {
                    return (getResources().getString(R.string.action_none));
                }
                return sb.toString();
            } else {
                Enum e = getEnumValue(enumClazz);
                if (e instanceof LabelProvider) {
                    return ((LabelProvider) e).label(getContext());
                } else if (e != null) {
                    return StringUtils.toDisplayName(e.toString());
                }
            }
        }

        return getStringValue();
    }

    @Override
    protected String getFormulaTip() {
        // Lists every allowed value name after a localized prefix. For values A, B and C the tip
        // is "<prefix>: A, B, C"; with no values it is empty.
        if (values.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i<values.size(); i++) {
                sb.append((i > 0) ? ", " + values.get(i) : values.get(i));
            }
            final Resources resources = getResources();
            return String.format("%s: %s",
                    resources.getString(R.string.editor_text_formula_return_enum),
                    sb.toString());
        }
        return "";
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onAction(int actionId) {
        // Multi-select opens checkboxes pre-ticked from the stored set; otherwise a plain list
        // whose tap stores one value.
        if (entries != null) {
            if (multiSelect) {
                showMultiChoiceDialog();
            } else {
                showSingleChoiceDialog();
            }
        }
    }

    private void showSingleChoiceDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .itemsCallback(new ListPreferenceItemCallback(this))
                .items(entries.toArray(new CharSequence[entries.size()]));
        builder.show();
    }

    @SuppressWarnings("unchecked")
    private void showMultiChoiceDialog() {
        Class<? extends Enum> enumClazz = EnumUtils.loadEnumClass(enumClassName);
        ArrayList<Integer> selectedPositions = new ArrayList<>();
        // Finds the position of each stored constant by comparing names case-insensitively, so the
        // dialog pre-ticks the matching rows. Names that no longer appear in values are skipped.
        for (Object value : getEnumSet(enumClazz)) {
            if (value == null) {
                continue;
            }
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).toString().equalsIgnoreCase(value.toString())) {
                    selectedPositions.add(i);
                    break;
                }
            }
        }
        Integer[] selected = selectedPositions.toArray(new Integer[selectedPositions.size()]);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .positiveText(android.R.string.ok)
                .items(entries.toArray(new CharSequence[entries.size()]))
                .itemsCallbackMultiChoice(selected, new ListPreferenceMultiChoiceCallback(this))
                .alwaysCallMultiChoiceCallback();
        builder.show();
    }

    private boolean applyMultiChoice(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        JsonArray selected = new JsonArray();
        // The dialog's current selected indices are used rather than the which argument, and each
        // is mapped to its value name. With no selection, an empty JSON array is stored.
        Integer[] indices = dialog.getSelectedIndices();
        if (indices != null) {
            for (int index : indices) {
                selected.add(new JsonPrimitive(values.get(index).toString()));
            }
        }
        setValue(selected);
        return true;
    }

    private void applySingleChoice(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // which is a position in the dialog list, and so, by the parallel lists, in values.
        setValue(values.get(which));
    }

    /**
     * Static entry points that let the dialog callback classes reach the private apply methods.
     */
    public static void handleSingleChoice(ListPreference preference, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        preference.applySingleChoice(dialog, itemView, which, text);
    }

    public static boolean handleMultiChoice(ListPreference preference, MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        return preference.applyMultiChoice(dialog, which, text);
    }

    @Override
    protected void applyGlobalType() {
        showGlobalDialog(getGlobalType());
    }

    @Nullable
    private GlobalType getGlobalType() {
        // Takes the simple class name after the last dot and upper-cases it, so "a.b.Color" is
        // looked up as GlobalType.COLOR; a name with no matching constant gives null.
        String enumName = enumClassName.substring(enumClassName.lastIndexOf('.') + 1).toUpperCase();
        try {
            return GlobalType.valueOf(enumName);
        } catch (IllegalArgumentException ignore) {
            return null;
        }
    }

    /**
     * Placeholder class that marks "no enum set yet" for getDisplayValue.
     */
    @SuppressWarnings("unused")
    public enum DefaultList { UNKNOWN }
}
