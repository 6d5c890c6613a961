package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.CurrentSpaceEntry;

/**
 * A click on the captured current-space entry goes to CurrentSpaceCard.onEditClicked together with
 * the clicked view.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final CurrentSpaceCard $this_apply;
    public final CurrentSpaceEntry $item;

    public DeleteClickListener(CurrentSpaceCard currentSpaceCard, CurrentSpaceEntry currentSpaceEntry) {
        this.$this_apply = currentSpaceCard;
        this.$item = currentSpaceEntry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CurrentSpaceCard.onEditClicked(this.$this_apply, this.$item, view);
    }
}
