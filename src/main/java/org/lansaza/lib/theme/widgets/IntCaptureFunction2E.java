/*
 * Fixes one integer for InputTextFieldKt.updateErrorPreviewEntry. Every invoke casts its arguments
 * to Composer and Integer, appends them after that integer and returns the call's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2E implements Function2 {

    public final int changed;

    public IntCaptureFunction2E(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return InputTextFieldKt.updateErrorPreviewEntry(
                this.changed, (Composer)composer, (Integer)flags);
    }
}
