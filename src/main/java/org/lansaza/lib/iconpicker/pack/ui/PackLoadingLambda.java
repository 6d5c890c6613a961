package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

/**
 * Field-free two-argument function that forwards its cast arguments to
 * IconPackPickerComposables.invokeEmptyPlaceholder.
 */
public final class PackLoadingLambda implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerComposables.invokeEmptyPlaceholder((androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
