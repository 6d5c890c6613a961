package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;
import kotlin.jvm.functions.Function1;

/**
 * Holds two MutableState values and passes both, with the argument cast to LayoutCoordinates, to onCoordinatesChanged.
 */
public final class LayoutMeasureFunction implements Function1 {
    public final MutableState first;
    public final MutableState second;

    public LayoutMeasureFunction(MutableState first, MutableState second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        return PresetPreviewKt.onCoordinatesChanged(first, second, (LayoutCoordinates) obj);
    }
}
