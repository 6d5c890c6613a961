/*
 * Stateless adapter that casts its argument to String and forwards it to
 * InputTextFieldKt.ignoreDisabledInputChange.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringToValueLambda implements Function1 {

    @Override
    public final Object invoke(Object newError) {
        return InputTextFieldKt.ignoreDisabledInputChange((String) newError);
    }
}
