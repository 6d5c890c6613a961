/*
 * Stateless adapter that casts its argument to String and returns
 * InputTextFieldKt.ignoreErrorInputChange of it.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringLambda implements Function1 {

    @Override
    public final Object invoke(Object newError) {
        return InputTextFieldKt.ignoreErrorInputChange((String) newError);
    }
}
