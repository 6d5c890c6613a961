/*
 * Function1 tied to one BitmapCropViewModel. It casts each argument to BitmapCropEvent, passes the
 * view model and the event to BitmapCropUIKt.handleEvent, and returns the result.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class OnCropAdapter implements Function1 {
    public final BitmapCropViewModel viewModel;

    public OnCropAdapter(BitmapCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.handleEvent(this.viewModel, (BitmapCropEvent) obj);
    }
}
