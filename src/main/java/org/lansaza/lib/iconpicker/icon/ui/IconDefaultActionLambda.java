/*
 * Stateless no-argument function that returns the result of
 * IconPickerComposableSingletons.defaultAction, so it can be passed as a callback.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;

public final class IconDefaultActionLambda implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconPickerComposableSingletons.defaultAction();
    }
}
