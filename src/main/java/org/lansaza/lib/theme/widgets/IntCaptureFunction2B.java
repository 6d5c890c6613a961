/*
 * Binds a captured integer as the first argument of InputTextFieldKt.updateDisabledPreviewEntry.
 * Each invoke supplies the composer and flags as the remaining two arguments and returns the
 * call's result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2B implements Function2 {

    public final int changed;

    public IntCaptureFunction2B(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return InputTextFieldKt.updateDisabledPreviewEntry(
                this.changed, (Composer)composer, (Integer)flags);
    }
}
