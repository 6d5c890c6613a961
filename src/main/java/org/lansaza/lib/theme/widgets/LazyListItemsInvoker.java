/*
 * Captures a map, a key, an item-content function and a content-type supplier. When invoked with a
 * y_2 scope, it passes all of them to DialogsKt.showChoiceItems.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.foundation.lazy.y_2;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyListItemsInvoker implements Function1 {
    /**
     * Both the raw Map and the key are stored by reference with no null checks.
     */
    public final Map map;
    public final Object key;
    public final Function1 itemContent;
    public final Function0 contentType;

    public LazyListItemsInvoker(Map map, Object key, Function1 itemContent, Function0 contentType) {
        this.map = map;
        this.key = key;
        this.itemContent = itemContent;
        this.contentType = contentType;
    }

    @Override
    public final Object invoke(Object scope) {
        // A scope that is not a y_2 throws ClassCastException.
        return DialogsKt.showChoiceItems(this.map, this.key, this.itemContent, this.contentType, (y_2) scope);
    }
}
