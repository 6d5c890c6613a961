/*
 * Function2 body of the emptyContent lambda in BitmapCropComposableSingletons; it casts its two
 * arguments and calls invokeContent with them.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class CropSingletonLambda implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BitmapCropComposableSingletons.invokeContent((Composer) obj, ((Integer) obj2).intValue());
    }
}
