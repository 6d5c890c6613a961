/*
 * Click listener bound to one CheckableIconActionCard; each click forwards that card and the
 * clicked view to CheckableIconActionCard.onCardClick.
 */
package org.lansaza.lib.widget;

import android.view.View;

public final class CheckableCardClickListener implements View.OnClickListener {
    public final CheckableIconActionCard card;

    public CheckableCardClickListener(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override
    public final void onClick(View view) {
        CheckableIconActionCard.onCardClick(this.card, view);
    }
}
