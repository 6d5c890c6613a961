/*
 * Function3 holding a BitmapCropUiState and an X0_2 state. Each call casts its three arguments to
 * N0_2, Composer and Integer, and passes all five values, in that order after the two fields, to
 * BitmapCropUIKt.BitmapCropUIScaffoldBody.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.foundation.layout.N0_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function3;

public final class CropBoxAdapter implements Function3 {
    public final BitmapCropUiState viewModel;
    public final X0_2 state;

    public CropBoxAdapter(BitmapCropUiState viewModel, X0_2 state) {
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return BitmapCropUIKt.BitmapCropUIScaffoldBody(this.viewModel, this.state, (N0_2) obj, (Composer) obj2, ((Integer) obj3).intValue());
    }
}
