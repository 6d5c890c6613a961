package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

/**
 * A click passes the captured space entry to the card's onPresetPickerEntryEdit, as the card's
 * edit button does.
 */
public final class RemoveClickListener implements View.OnClickListener {
    public final PresetPickerCard $this_apply;
    public final ActiveSpaceEntry $item;

    public RemoveClickListener(PresetPickerCard presetPickerCard, ActiveSpaceEntry activeSpaceEntry) {
        this.$this_apply = presetPickerCard;
        this.$item = activeSpaceEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.$this_apply.getOnPresetPickerEntryEdit().invoke(this.$item);
    }
}
