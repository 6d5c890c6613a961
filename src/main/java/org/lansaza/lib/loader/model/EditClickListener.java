/*
 * Binds one ActiveSpaceEntry to a PresetPickerCard. A click calls PresetPickerCard.onLoadClick
 * with the card, that entry and the clicked view. The entry is fixed at construction, so rebinding
 * to another entry needs a new listener.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class EditClickListener implements View.OnClickListener {
    public final PresetPickerCard $this_apply;
    public final ActiveSpaceEntry $item;

    public EditClickListener(PresetPickerCard presetPickerCard, ActiveSpaceEntry activeSpaceEntry) {
        this.$this_apply = presetPickerCard;
        this.$item = activeSpaceEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetPickerCard.onLoadClick(this.$this_apply, this.$item, view);
    }
}
