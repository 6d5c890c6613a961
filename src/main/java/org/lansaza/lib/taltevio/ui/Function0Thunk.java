/*
 * No-argument adapter. Each invoke passes the stored provider to TalteVioUiKt.invokeProvider and
 * returns that helper's result.
 */
package org.lansaza.lib.taltevio.ui;

import kotlin.jvm.functions.Function0;

public final class Function0Thunk implements Function0 {
    public final Function0 provider;

    public Function0Thunk(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return TalteVioUiKt.invokeProvider(this.provider);
    }
}
