/*
 * Wraps a three-argument function and, when invoked, passes it together with the three invoke
 * arguments to BoxedWidgetsKt.invokeHeaderBoxContent, after casting scope, composer and changed to
 * the types that method takes.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class ContentSlotLambda implements Function3 {
    public final Function3 content;

    public ContentSlotLambda(Function3 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BoxedWidgetsKt.invokeHeaderBoxContent(content, (androidx.compose.animation.l_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
