/*
 * Describes a highlighted, visible settings row backed by a bitmap picker preference. Callers
 * change the item's bitmap mode through a chaining setter, and bindExtras pushes the current mode
 * onto the preference.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BitmapPickerPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.utils.RequestCodes;

public class BitmapModeItem extends PrefItem<BitmapModeItem, BitmapPickerPreference> {

    /**
     * Defaults to BITMAP, so an item that was never configured still passes a non-null mode.
     */
    private BitmapMode bitmapMode = BitmapMode.BITMAP;

    private static final int viewType = RequestCodes.nextId();

    public BitmapModeItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        setHighlighted(true);
        setVisible(true);
    }

    /**
     * The mode is applied here and not in createPreferenceView, so a mode set after the view
     * exists still reaches the preference when this runs.
     */
    @Override
    protected void bindExtras(PrefItem.PrefViewHolder holder, List<Object> payloads) {
        ((BitmapPickerPreference) holder.getPreference())
                .setMode(bitmapMode);
    }

    @Override
    @NonNull
    public BitmapPickerPreference createPreferenceView() {
        return newPrefBuilder()
                .createBitmapPickerPreference(getKey());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public BitmapModeItem setBitmapMode(BitmapMode bitmapMode) {
        this.bitmapMode = bitmapMode;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }
}
