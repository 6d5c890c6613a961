/*
 * Zero-argument function with no fields that returns whatever BoxedWidgetsKt.invokeEmptyAction()
 * returns on each call.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class DefaultValueProviderAdapter
        implements Function0 {
    public DefaultValueProviderAdapter() {
    }

    @Override
    public final Object invoke() {
        return BoxedWidgetsKt.invokeEmptyAction();
    }
}
