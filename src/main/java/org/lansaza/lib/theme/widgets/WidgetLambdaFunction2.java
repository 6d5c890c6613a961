/*
 * Captures a title, a map of items, a modifier, a selection callback and two change masks, so a
 * boxed dropdown menu call can be replayed as a Function2. Each invoke passes the six values in
 * that order, then its composer and flags, to BoxedWidgetsKt.invokeBoxedDropdownMenu and returns
 * the result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WidgetLambdaFunction2 implements Function2 {

    public final String title;
    public final Map items;
    public final Modifier modifier;
    public final Function1 onSelect;
    public final int changedFlags;
    public final int changedFlags2;

    public WidgetLambdaFunction2(
        String title,
        Map items,
        Modifier modifier,
        Function1 onSelect,
        int changedFlags,
        int changedFlags2
    ) {
        this.title = title;
        // The map reference is stored as given, so every invoke passes that same map object on.
        this.items = items;
        this.modifier = modifier;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        return BoxedWidgetsKt.invokeBoxedDropdownMenu(
            this.title,
            this.items,
            this.modifier,
            this.onSelect,
            this.changedFlags,
            this.changedFlags2,
            (Composer)composer,
            (Integer)flags);
    }
}
