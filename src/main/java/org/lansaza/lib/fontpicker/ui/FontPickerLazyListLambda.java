/*
 * Binds a list, a query string, a font provider and a callback. When invoked with a y_2 receiver,
 * it forwards all five values to FontPickerScreenKt.buildFontList and returns that call's result.
 */
package org.lansaza.lib.fontpicker.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.fontpicker.provider.FontProvider;

public final class FontPickerLazyListLambda implements Function1 {
    public final List items;
    public final String query;
    public final FontProvider provider;
    public final Function1 callback;

    public FontPickerLazyListLambda(List items, String query, FontProvider provider, Function1 callback) {
        this.items = items;
        this.query = query;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a y_2, because any other type fails this cast with a
        // ClassCastException.
        return FontPickerScreenKt.buildFontList(items, query, provider, callback,
                (androidx.compose.foundation.lazy.y_2) o);
    }
}
