package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.CurrentSpaceEntry;

/**
 * A click passes the captured current-space entry's space label to the card's onEditCurrentSpace,
 * as a click on the card itself does.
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
        this.$this_apply.getOnEditCurrentSpace().invoke(this.$item.getSpaceLabel());
    }
}
