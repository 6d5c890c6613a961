/*
 * Captures one map entry and, when invoked with three arguments, passes that entry first and then
 * the cast scope, composer and changed values to BoxedWidgetsKt.invokeDropdownItemContent.
 */
package org.lansaza.lib.theme.widgets;

import java.util.Map;

import kotlin.jvm.functions.Function3;

public final class EntryLabelLambda implements Function3 {
    public final Map.Entry entry;

    public EntryLabelLambda(Map.Entry entry) {
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxedWidgetsKt.invokeDropdownItemContent(entry, (androidx.compose.foundation.layout.a1_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
