/*
 * Stateless adapter that casts its single argument to String and returns the result of
 * InputTextFieldKt.ignoreFormulaInputChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLambdaOne implements Function1 {

    @Override
    public final Object invoke(Object value) {
        return InputTextFieldKt.ignoreFormulaInputChange((String) value);
    }
}
