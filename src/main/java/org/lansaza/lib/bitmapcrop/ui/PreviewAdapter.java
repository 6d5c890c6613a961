/*
 * Function0 holding a Function1; invoking it calls BitmapCropUIKt.notifyFalse with that function.
 * PreviewPixelsAdapter is its counterpart and uses notifyTrue.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PreviewAdapter implements Function0 {
    public final Function1 transform;

    public PreviewAdapter(Function1 transform) {
        this.transform = transform;
    }

    @Override
    public final Object invoke() {
        return BitmapCropUIKt.notifyFalse(this.transform);
    }
}
