/*
 * Stateless one-argument function that casts its input to Integer and returns the result of
 * DialogComposableSingletons.emptyIndexCallback.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class IntToValueLambda implements Function1 {

    @Override
    public final Object invoke(Object index) {
        return DialogComposableSingletons.emptyIndexCallback((Integer) index);
    }
}
