/*
 * Stateless Function1 that casts its argument to BitmapCropEvent and hands it to
 * BitmapCropUIKt.ignoreEvent.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class BoxStateAdapter implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.ignoreEvent((BitmapCropEvent) obj);
    }
}
