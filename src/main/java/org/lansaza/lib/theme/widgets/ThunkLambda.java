/*
 * Wraps a click callback, so that invoking this object passes it to
 * ButtonKt.invokeOnClickActionEntry and returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThunkLambda implements Function0 {

    public final Function0 onClick;

    public ThunkLambda(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        return ButtonKt.invokeOnClickActionEntry(this.onClick);
    }
}
