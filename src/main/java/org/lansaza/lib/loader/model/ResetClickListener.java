/*
 * Binds one CurrentSpaceEntry to a CurrentSpaceCard. A click calls
 * CurrentSpaceCard.onSwitchClicked with the card, that entry and the clicked view. The entry is
 * fixed at construction, so a card showing another entry needs a new listener.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.CurrentSpaceEntry;

public final class ResetClickListener implements View.OnClickListener {
    public final CurrentSpaceCard $this_apply;
    public final CurrentSpaceEntry $item;

    public ResetClickListener(CurrentSpaceCard currentSpaceCard, CurrentSpaceEntry currentSpaceEntry) {
        this.$this_apply = currentSpaceCard;
        this.$item = currentSpaceEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CurrentSpaceCard.onSwitchClicked(this.$this_apply, this.$item, view);
    }
}
