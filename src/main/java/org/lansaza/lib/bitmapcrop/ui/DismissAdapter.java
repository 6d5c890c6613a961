/*
 * Function0 that wraps another Function0. Invoking it passes the wrapped provider to
 * BitmapCropUIKt.invokeCallback and returns that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class DismissAdapter implements Function0 {
    public final Function0 provider;

    public DismissAdapter(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.invokeCallback(this.provider);
    }
}
