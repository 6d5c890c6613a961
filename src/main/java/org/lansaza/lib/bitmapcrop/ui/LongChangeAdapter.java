/*
 * Function1 tied to one BitmapCropViewModel. It unboxes its argument as a Long and passes the view
 * model and that value to BitmapCropUIKt.setViewModelValue.
 */
package org.lansaza.lib.bitmapcrop.ui;

import kotlin.jvm.functions.Function1;

public final class LongChangeAdapter implements Function1 {
    public final BitmapCropViewModel viewModel;

    public LongChangeAdapter(BitmapCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.setViewModelValue(this.viewModel, ((Long) obj).longValue());
    }
}
