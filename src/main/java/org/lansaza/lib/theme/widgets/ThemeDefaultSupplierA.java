/*
 * Stateless zero-argument function that returns the result of
 * ComposableSingletonsButtonKt.emptyActionS when invoked.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class ThemeDefaultSupplierA implements Function0 {
    @Override
    public final Object invoke() {
        return ComposableSingletonsButtonKt.emptyActionS();
    }
}
