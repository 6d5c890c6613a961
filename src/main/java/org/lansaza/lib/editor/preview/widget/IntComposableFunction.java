package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.A_2;

import kotlin.jvm.functions.Function2;

/**
 * Forwards the fixed key plus the A_2 and Integer arguments to previewWrapper.
 */
public final class IntComposableFunction implements Function2 {
    public final int key;

    public IntComposableFunction(int i) {
        this.key = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetPreviewKt.previewWrapper(this.key, (A_2) obj, (Integer) obj2);
    }
}
