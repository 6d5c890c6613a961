/*
 * Function0 that wraps another Function0 and hands it to BitmapCropUIKt.invokeCancel each time it
 * is invoked, returning that result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;

public final class ProvideAdapter implements Function0 {
    public final Function0 provider;

    public ProvideAdapter(Function0 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.invokeCancel(this.provider);
    }
}
