/*
 * Returns the result of AppThemeKt.defaultTypographyProvider() each time this no-argument function
 * is invoked.
 */
package org.lansaza.lib.theme;

import kotlin.jvm.functions.Function0;

public final class TypographyDefaultInvoker implements Function0 {
    @Override
    public final Object invoke() {
        return AppThemeKt.defaultTypographyProvider();
    }
}
