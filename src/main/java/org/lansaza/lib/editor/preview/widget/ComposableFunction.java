package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function2;

/**
 * Captures one MutableState and forwards it with the two invoke arguments, cast to Composer and Integer.
 */
public final class ComposableFunction implements Function2 {
    public final MutableState state;

    public ComposableFunction(MutableState state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetPreviewKt.presetPreviewContentWrapper(this.state, (Composer) obj, (Integer) obj2);
    }
}
