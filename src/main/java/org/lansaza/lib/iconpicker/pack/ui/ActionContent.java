/*
 * Adapts a captured action callback to a two-argument function: each call forwards the action, the
 * first argument and the unboxed integer second argument to IconPackPickerUI.actionContent.
 */
package org.lansaza.lib.iconpicker.pack.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionContent implements Function2 {
    public final Function1 action;

    public ActionContent(Function1 action) {
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return IconPackPickerUI.actionContent(this.action, (androidx.compose.runtime.A_2) obj, ((Integer) obj2).intValue());
    }
}
