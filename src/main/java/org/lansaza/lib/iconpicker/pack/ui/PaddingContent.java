/*
 * Captures an action callback and, on each three-argument call, forwards it with the first two
 * arguments and the unboxed third argument to IconPackPickerUI.paddingContent, returning that
 * method's result.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import androidx.compose.foundation.layout.a1_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class PaddingContent implements Function3 {
    public final Function1 action;

    public PaddingContent(Function1 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return IconPackPickerUI.paddingContent(this.action, (a1_2) obj, (androidx.compose.runtime.A_2) obj2, ((Integer) obj3).intValue());
    }
}
