package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

/**
 * Each invoke runs toggleCardAction again on the same card, and nothing is cached here.
 */
public final class CheckableCardActionSupplier implements Function0 {
    public final CheckableIconActionCard card;

    public CheckableCardActionSupplier(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override
    public final Object invoke() {
        return CheckableIconActionCard.toggleCardAction(this.card);
    }
}
