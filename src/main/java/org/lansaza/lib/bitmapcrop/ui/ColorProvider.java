/*
 * Function0 that holds a Function1. When invoked with no arguments, it passes that function to
 * BitmapCropUIKt.sendCancel and returns the result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ColorProvider implements Function0 {
    public final Function1 provider;

    public ColorProvider(Function1 provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.sendCancel(this.provider);
    }
}
