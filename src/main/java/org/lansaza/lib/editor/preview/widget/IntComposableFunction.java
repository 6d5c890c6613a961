package org.lansaza.lib.editor.preview.widget;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

/**
 * Forwards the fixed key plus the Composer and Integer arguments to previewWrapper.
 */
public final class IntComposableFunction implements Function2 {
    public final int key;

    public IntComposableFunction(int i) {
        this.key = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return PresetPreviewKt.previewWrapper(this.key, (Composer) obj, (Integer) obj2);
    }
}
