/*
 * Text-change handler that casts its argument to String and hands it to
 * InputTextFieldKt.ignorePreviewPreviewInputChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringMapperInvoker implements Function1 {
    @Override
    public final Object invoke(Object text) {
        return InputTextFieldKt.ignorePreviewPreviewInputChange((String) text);
    }
}
