/*
 * Captures one integer at construction. When invoked with a composer and flags, it calls
 * SearchBoxKt.previewSearchBox with the integer first and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2 implements Function2 {

    public final int flags;

    public IntCaptureFunction2(int flags) {
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return SearchBoxKt.previewSearchBox(this.flags, (Composer)composer, (Integer)changed);
    }
}
