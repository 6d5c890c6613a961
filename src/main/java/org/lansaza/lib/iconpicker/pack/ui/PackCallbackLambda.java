/*
 * Zero-argument function that passes the stored onClick to IconPackPickerUI.invokeCallbackEntry
 * instead of invoking it directly.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

public final class PackCallbackLambda implements Function0 {
    public final Function0 onClick;

    public PackCallbackLambda(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        return IconPackPickerUI.invokeCallbackEntry(onClick);
    }
}
