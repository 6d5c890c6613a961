/*
 * Lets a one-argument function be used where a no-argument one is needed. Invoke hands the stored
 * action to TalteVioUiKt.invokeAction and supplies no argument of its own.
 */
package org.lansaza.lib.taltevio.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Function1ArgThunk implements Function0 {
    public final Function1 action;

    public Function1ArgThunk(Function1 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        return TalteVioUiKt.invokeAction(this.action);
    }
}
