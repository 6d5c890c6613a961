/*
 * Stateless Function1 that casts its argument to Context and returns
 * BitmapCropUIKt.createContainer for it.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextAdapter implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.createContainer((Context) obj);
    }
}
