/*
 * Base class for settings lists whose items are fixed: subclasses supply createItems and a key
 * prefix, and hasStaticItems always reports true. It also provides a shared rotate group: a Rotate
 * mode list, an offset slider, and, only when isOnRoot() is true, a radius range. Both the offset
 * and radius rules read the mode stored under the key passed in, so every subclass gets the same
 * show and hide behaviour for its own keys.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.Rotate;

public abstract class StaticRListPrefFragment extends BaseRListPrefFragment {

    @Override
    protected boolean hasStaticItems() {
        return true;
    }

    @Override
    protected abstract List<PrefItem> createItems();

    @Override
    @Nullable
    protected abstract String getKeyPrefix();

    /**
     * Convenience overload that keeps the FLIP_X and FLIP_Y options available.
     */
    protected final void addRotateItems(@NonNull List<PrefItem> items,
                                        @NonNull String keyMode,
                                        @NonNull String keyOffset,
                                        @NonNull String keyRadius) {
        addRotateItems(items, keyMode, keyOffset, keyRadius, false);
    }

    protected final void addRotateItems(@NonNull List<PrefItem> items,
                                        @NonNull String keyMode,
                                        @NonNull String keyOffset,
                                        @NonNull String keyRadius,
                                        boolean disableFlips) {
        ListItem modeItem = new ListItem(this, keyMode)
                .setSummaryResId(R.string.editor_settings_rotate_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                .setEnumClass(Rotate.class);
        // When asked, the two flip options are deselected so the mode list does not offer them.
        if (disableFlips) {
            modeItem.setOptionSelected(Rotate.FLIP_X, false)
                    .setOptionSelected(Rotate.FLIP_Y, false);
        }
        items.add(modeItem);
        // The offset slider runs from 0 to 359, and the lambda captures keyMode so each group
        // checks its own mode key.
        items.add(new SliderPrefItem(this, keyOffset)
                .setSummaryResId(R.string.editor_settings_rotate_offset)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                .setMinValue(0)
                .setMaxValue(359)
                .setVisibilityRule(item -> checkRotateOffsetVisible(keyMode, item)));
        // Outside the root no radius item is added at all, so the list has two rotate items
        // instead of three.
        if (isOnRoot()) {
            // Radius spans -720 to 720 in steps of 20.
            items.add(new RangeItem(this, keyRadius)
                    .setSummaryResId(R.string.editor_settings_rotate_radius)
                    .setIcon(CommunityMaterial.Icon2.cmd_rotate_right)
                    .setMinValue(-720)
                    .setMaxValue(720)
                    .setStepValue(20)
                    .setVisibilityRule(item -> checkRotateRadiusVisible(keyMode, item)));
        }
    }

    private boolean checkRotateOffsetVisible(String keyMode, PrefItem item)
    {
        return getEnumValue(Rotate.class, keyMode).hasOffset();
    }

    /**
     * Radius visibility uses the same hasOffset() test as the offset slider, so the two are shown
     * or hidden together.
     */
    private boolean checkRotateRadiusVisible(String keyMode, PrefItem item)
    {
        return getEnumValue(Rotate.class, keyMode).hasOffset();
    }

}
