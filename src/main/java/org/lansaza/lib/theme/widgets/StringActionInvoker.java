/*
 * Text-change handler that casts its argument to String and passes it to
 * InputTextFieldKt.ignorePreviewInputChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringActionInvoker implements Function1 {
    @Override
    public final Object invoke(Object text) {
        return InputTextFieldKt.ignorePreviewInputChange((String) text);
    }
}
