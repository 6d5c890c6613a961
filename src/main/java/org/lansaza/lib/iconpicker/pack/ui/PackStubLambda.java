/*
 * Field-free two-argument function forwarding its cast arguments to
 * IconPackPickerComposables.invokeMaterialIconsPicker.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class PackStubLambda implements Function2 {
    @Override
    public final Object invoke(Object p1, Object p2) {
        return IconPackPickerComposables.invokeMaterialIconsPicker((androidx.compose.runtime.A_2)p1, (Integer)p2);
    }
}
