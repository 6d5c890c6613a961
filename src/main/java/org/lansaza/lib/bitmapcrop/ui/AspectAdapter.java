/*
 * Wraps a Function0 so that calling it passes the wrapped provider to BitmapCropUIKt.invokeRotate
 * and returns that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class AspectAdapter implements Function0 {
    public final Function0 provider;

    public AspectAdapter(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.invokeRotate(this.provider);
    }
}
