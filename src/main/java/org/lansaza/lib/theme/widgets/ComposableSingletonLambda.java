/*
 * Stateless adapter that casts its two arguments to a Composer and an Integer, hands them to
 * SearchBoxSingletons.searchBoxIcon and returns its result.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletonLambda implements Function2 {
    @Override
    public final Object invoke(Object composer, Object changed) {
        return SearchBoxSingletons.searchBoxIcon((Composer)composer, (Integer)changed);
    }
}
