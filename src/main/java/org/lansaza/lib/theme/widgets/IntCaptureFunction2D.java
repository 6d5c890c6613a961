/*
 * Wraps ButtonKt.AppButtonPreviewEntry as a two-argument function. The integer fixed at
 * construction goes first, then the composer and flags passed to invoke.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2D implements Function2 {

    public final int changed;

    public IntCaptureFunction2D(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return ButtonKt.AppButtonPreviewEntry(
            this.changed, (Composer)composer, (Integer)flags);
    }
}
