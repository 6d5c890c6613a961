/*
 * Function1 bound to an X0_2 state and a BitmapCropUiState. Each call casts its argument to
 * FrameLayout and passes all three to BitmapCropUIKt.setupCropView. An argument that is not a
 * FrameLayout throws ClassCastException.
 */
package org.lansaza.lib.bitmapcrop.ui;

import android.widget.FrameLayout;

import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function1;

public final class FrameAdapter implements Function1 {
    public final X0_2 state;
    public final BitmapCropUiState viewModel;

    public FrameAdapter(X0_2 state, BitmapCropUiState viewModel) {
        this.state = state;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        return BitmapCropUIKt.setupCropView(this.state, this.viewModel, (FrameLayout) obj);
    }
}
