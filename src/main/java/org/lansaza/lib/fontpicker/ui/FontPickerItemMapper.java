/*
 * A stateless one-argument function that casts its input to FilterSheetEvent and returns the
 * result of FilterSheetKt.mapItem.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;

public final class FontPickerItemMapper implements Function1 {
    @Override
    public final Object invoke(Object o) {
        return FilterSheetKt.mapItem((FilterSheetEvent) o);
    }
}
