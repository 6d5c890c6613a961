/*
 * Holds a fixed list of key-to-label pairs, stores the chosen key and displays its label.
 * setEntries fills two parallel arrays and the list dialog shows the labels. The tapped position
 * is then used to look up and store the trimmed key.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Map;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.DialogHelper;

/**
 * Stores a key but displays the user friendly value mapped to it.
 */
@SuppressLint("ViewConstructor")
public final class MapListPreference extends BasePreference<MapListPreference> {

    private TextView valueView;
    /**
     * keys[i] and values[i] form one pair. Both start empty, so before setEntries the dialog has
     * no items and the raw value is shown.
     */
    String[] keys = new String[0];
    String[] values = new String[0];

    public MapListPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        this.valueView = (TextView) findViewById(R.id.value);
    }

    public MapListPreference setEntries(Map<String, String> entries) {
        keys = entries.keySet().toArray(new String[entries.size()]);
        values = entries.values().toArray(new String[entries.size()]);
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        String value = getStringValue();
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                // Keys are trimmed before comparing, which matches the trimmed key that
                // onItemChosen stores. Example: an entry " 2" mapped to Large, with stored value
                // "2", shows Large.
                if (key.trim().equals(value)) {
                    return values[i];
                }
            }
        }
        // An empty value, or one with no matching key, is shown as stored.
        return getStringValue();
    }

    @Override
    protected void onAction(int clickCount) {
             showListDialog();
    }

    private void showListDialog() {
        DialogHelper.builder(getContext())
            .title(getTitle())
            .items(values, new ListPreferenceClickListener(this))
            .show();
    }

    public static void dispatchItemClick(MapListPreference preference, DialogInterface dialog, int which) {
        preference.onItemChosen(dialog, which);
    }

    private void onItemChosen(DialogInterface dialog, int which) {
        // which is a position in values, and values shares its index with keys.
        setValue(keys[which].trim());
    }

    @Override
    public void invalidate() {
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    public boolean isInlineEditable() {
        return true;
    }

    @Override
    public boolean supportsFormula() {
        return false;
    }

    @Override
    protected void applyGlobalType() {
        this.showGlobalDialog(GlobalType.LIST);
    }
}
