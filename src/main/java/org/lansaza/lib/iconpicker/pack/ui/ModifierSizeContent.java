/*
 * Closes over a modifier, an action callback and two int values. Each two-argument call forwards
 * these four, then the first argument and the unboxed second argument, to
 * IconPackPickerUI.modifierSizeContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModifierSizeContent implements Function2 {
    public final androidx.compose.ui.u_2 modifier;
    public final Function1 action;
    public final int changedFlags;
    public final int defaultFlags;

    public ModifierSizeContent(androidx.compose.ui.u_2 modifier, Function1 action, int changedFlags, int defaultFlags) {
        this.modifier = modifier;
        this.action = action;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The two ints are passed in declaration order; swapping them would still compile.
        return IconPackPickerUI.modifierSizeContent(this.modifier, this.action, this.changedFlags, this.defaultFlags, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
