package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Zero-argument function that hands the stored onSelect to IconPackPickerUI.openHelpEntry rather
 * than calling it itself.
 */
public final class PackSelectLambda implements Function0 {
    public final Function1 onSelect;

    public PackSelectLambda(Function1 onSelect) {
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.openHelpEntry(onSelect);
    }
}
