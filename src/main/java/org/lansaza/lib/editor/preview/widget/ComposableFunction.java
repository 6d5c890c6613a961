package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.A_2;
import androidx.compose.runtime.X0_2;

import kotlin.jvm.functions.Function2;

/**
 * Captures one X0_2 and forwards it with the two invoke arguments, cast to A_2 and Integer.
 */
public final class ComposableFunction implements Function2 {
    public final X0_2 state;

    public ComposableFunction(X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetPreviewKt.presetPreviewContentWrapper(this.state, (A_2) obj, (Integer) obj2);
    }
}
