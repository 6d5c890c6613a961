/*
 * Has the same shape as Function1ArgThunk but calls TalteVioUiKt.invokeCallback. Invoke takes no
 * argument and returns that helper's result.
 */
package org.lansaza.lib.taltevio.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Function1ArgThunkAlt implements Function0 {
    public final Function1 callback;

    public Function1ArgThunkAlt(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        return TalteVioUiKt.invokeCallback(this.callback);
    }
}
