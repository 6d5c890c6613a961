package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.X0_2;
import androidx.compose.ui.layout.z_2;

import kotlin.jvm.functions.Function1;

/**
 * Holds two X0_2 values and passes both, with the argument cast to z_2, to onCoordinatesChanged.
 */
public final class LayoutMeasureFunction implements Function1 {
    public final X0_2 first;
    public final X0_2 second;

    public LayoutMeasureFunction(X0_2 first, X0_2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetPreviewKt.onCoordinatesChanged(first, second, (z_2) obj);
    }
}
