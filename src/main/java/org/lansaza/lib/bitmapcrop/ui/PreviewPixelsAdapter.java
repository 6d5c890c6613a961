/*
 * Function0 holding a Function1; invoking it calls BitmapCropUIKt.notifyTrue with that function.
 * It mirrors PreviewAdapter, which uses notifyFalse instead.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PreviewPixelsAdapter implements Function0 {
    public final Function1 transform;

    public PreviewPixelsAdapter(Function1 transform) {
        this.transform = transform;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.notifyTrue(this.transform);
    }
}
