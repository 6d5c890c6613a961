/*
 * Function2 that stores a BitmapCropViewModel, an L1_2 value and an int pair, minValue and
 * maxValue. On each call it passes them, with the Composer and the unboxed Integer, to
 * BitmapCropUIKt.BitmapCropUIPreview.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.material.L1_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class SliderAdapter implements Function2 {
    public final BitmapCropViewModel viewModel;
    public final L1_2 colors;

    public SliderAdapter(BitmapCropViewModel viewModel, L1_2 colors, int minValue, int maxValue) {
        this.viewModel = viewModel;
        this.colors = colors;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * These finals are declared below the constructor but assigned inside it, so each is set
     * exactly once.
     */
    public final int minValue;
    public final int maxValue;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BitmapCropUIKt.BitmapCropUIPreview(this.viewModel, this.colors, this.minValue, this.maxValue, (Composer) obj, ((Integer) obj2).intValue());
    }
}
