/*
 * A no-argument function with no state that returns whatever FontPickerScreenKt.defaultAction
 * returns.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function0;

public final class FontPickerDefaultsThunk implements Function0 {
    @Override
    public final Object invoke() {
        return FontPickerScreenKt.defaultAction();
    }
}
