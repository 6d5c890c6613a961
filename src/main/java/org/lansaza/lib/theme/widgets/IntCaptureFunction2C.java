/*
 * Stores one integer and replays it, together with each invoke's composer and flags, into
 * SearchBoxKt.previewSearchBoxNoInput, whose result is returned unchanged.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2C implements Function2 {

    public final int changed;

    public IntCaptureFunction2C(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return SearchBoxKt.previewSearchBoxNoInput(
            this.changed, (Composer)composer, (Integer)flags);
    }
}
