/*
 * Captures an action callback and forwards it, the first argument and the unboxed integer second
 * argument to IconPackPickerUI.stateContent on every two-argument call.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StateContent implements Function2 {
    public final Function1 action;

    public StateContent(Function1 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return IconPackPickerUI.stateContent(this.action, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
