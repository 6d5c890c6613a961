/*
 * Pairs a callback with a query string. Each invocation casts its two arguments to String and
 * passes the callback, the query and both strings to FontPickerScreenKt.onFontMatch.
 */
package org.lansaza.lib.fontpicker.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FontPickerMatchLambda implements Function2 {
    public final Function1 callback;
    public final String query;

    public FontPickerMatchLambda(Function1 callback, String query) {
        this.callback = callback;
        this.query = query;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return FontPickerScreenKt.onFontMatch(callback, query, (String) o, (String) o1);
    }
}
