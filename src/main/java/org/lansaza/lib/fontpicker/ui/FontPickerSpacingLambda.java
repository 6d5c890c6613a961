/*
 * Stores one int, and invoking it with a Composer and an Integer forwards all three to
 * FontPickerScreenKt.recomposeSpacing and returns its result.
 */
package org.lansaza.lib.fontpicker.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class FontPickerSpacingLambda implements Function2 {
    public final int changed;

    public FontPickerSpacingLambda(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return FontPickerScreenKt.recomposeSpacing(changed, (Composer) o, (Integer) o1);
    }
}
