/*
 * Captures one integer and forwards it first, followed by the composer and flags received by
 * invoke, to InputTextFieldKt.updateFormulaTextFieldPreview, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class IntCaptureFunction2G implements Function2 {

    public final int changed;

    public IntCaptureFunction2G(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return InputTextFieldKt.updateFormulaTextFieldPreview(
                changed, (Composer)composer, (Integer)flags);
    }
}
