package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Holds no state; forwards each composer and flags to SelectorComposableSingletons.selectorColumn.
 */
public final class SingletonLambda implements Function2 {

    @Override
    public final Object invoke(Object composer, Object flags) {
        return SelectorComposableSingletons.INSTANCE.getSelectorColumn().invoke((Composer)composer, (Integer)flags);
    }
}
