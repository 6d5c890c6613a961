/*
 * Captures one int at construction and, on each two-argument call, forwards it with the first
 * argument and the unboxed second argument to IconPackPickerUI.intContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function2;

public final class IntContent implements Function2 {
    public final int value;

    public IntContent(int value) {
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return IconPackPickerUI.intContent(this.value, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
