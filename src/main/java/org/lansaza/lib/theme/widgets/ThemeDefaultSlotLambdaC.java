/*
 * Stateless three-argument function that casts scope, composer and changed and passes them to
 * ComposableSingletonsButtonKt.drawALabel, returning its result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function3;

public final class ThemeDefaultSlotLambdaC implements Function3 {
    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return ComposableSingletonsButtonKt.drawALabel((androidx.compose.foundation.layout.a1_2) scope, (androidx.compose.runtime.A_2) composer, (Integer) changed);
    }
}
