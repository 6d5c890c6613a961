/*
 * Stateless no-argument function that returns whatever
 * ListItemComposableSingletons.emptyIconCallback returns.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class EmptyThunk implements Function0 {

    @Override
    public final Object invoke() {
        return ListItemComposableSingletons.emptyIconCallback();
    }
}
