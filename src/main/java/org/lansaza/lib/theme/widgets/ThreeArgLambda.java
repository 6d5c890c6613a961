/*
 * Stateless three-argument function that casts its inputs to the n_2 scope type, Composer and
 * Integer, and returns ListItemComposableSingletons.iconListItemContent of them.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ThreeArgLambda implements Function3 {

   @Override
    public final Object invoke(Object contentPadding, Object $composer, Object $changed) {
        return ListItemComposableSingletons.iconListItemContent(
            (androidx.compose.foundation.layout.n_2)contentPadding,
            (Composer)$composer,
            (Integer)$changed
        );
    }
}
