/*
 * Field-free two-argument function that forwards its cast arguments to
 * IconPackPickerComposables.invokeFontIconPackTitle.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PackEmptyLambda implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerComposables.invokeFontIconPackTitle((androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
