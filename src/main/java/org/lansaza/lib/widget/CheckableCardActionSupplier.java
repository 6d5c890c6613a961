package org.lansaza.lib.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each invoke toggles the same card again, as the action setCheckBox gives it, and nothing is
 * cached here.
 */
public final class CheckableCardActionSupplier implements Function0 {
    public final CheckableIconActionCard card;

    public CheckableCardActionSupplier(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override
    public final Object invoke() {
        this.card.toggle();
        return Unit.INSTANCE;
    }
}
