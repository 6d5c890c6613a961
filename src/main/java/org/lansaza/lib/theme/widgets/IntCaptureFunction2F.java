/*
 * Holds a single integer and, on each invoke, calls MultiSelectorKt.previewMultiSelector with that
 * integer, the composer and the flags, passing the result back.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2F implements Function2 {

    public final int changed;

    public IntCaptureFunction2F(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return MultiSelectorKt.previewMultiSelector(this.changed, (Composer)composer, (Integer)flags);
    }
}
