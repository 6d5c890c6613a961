/*
 * One-argument function with no fields that casts its argument to String and passes it to
 * BoxedWidgetsKt.invokeIgnoreTextChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLookupAdapter implements Function1 {
    public StringLookupAdapter() { }
    @Override
    public final Object invoke(Object string) {
        return BoxedWidgetsKt.invokeIgnoreTextChange((String) string);
    }
}
