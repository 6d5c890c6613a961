/*
 * Relays ChipGroup checked-state changes to HorizontalChipGroup.onChipChecked, together with the
 * HorizontalChipGroup instance this listener was built for.
 */
package org.lansaza.lib.widget;

import com.google.android.material.chip.ChipGroup;

public final class HorizontalChipSelectionListener implements ChipGroup.OnCheckedChangeListener {
    public final HorizontalChipGroup chipGroup;

    public HorizontalChipSelectionListener(HorizontalChipGroup horizontalChipGroup) {
        this.chipGroup = horizontalChipGroup;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // Both the stored wrapper and the ChipGroup that raised the event are passed on.
        HorizontalChipGroup.onChipChecked(this.chipGroup, group, checkedId);
    }
}
