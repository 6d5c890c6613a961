package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function0;

/**
 * Field-free zero-argument function returning the result of IconPackPickerComposables.invokeNoOp.
 */
public final class PackEmptyStateLambda implements Function0 {
    @Override
    public final Object invoke() {
        return IconPackPickerComposables.invokeNoOp();
    }
}
