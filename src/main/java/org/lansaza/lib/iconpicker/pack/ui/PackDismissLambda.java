/*
 * Zero-argument function that gives the stored onDismiss to
 * IconPackPickerUI.invokeCallbackAltEntry rather than calling it.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class PackDismissLambda implements Function0 {
    public final Function0 onDismiss;

    public PackDismissLambda(Function0 onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.invokeCallbackAltEntry(onDismiss);
    }
}
