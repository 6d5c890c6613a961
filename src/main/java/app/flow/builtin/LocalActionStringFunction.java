/*
 * One-argument function that casts its input to String and returns SendAction.validatePackageArg's
 * result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

public final class LocalActionStringFunction implements Function1 {
    public LocalActionStringFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Non-String input throws ClassCastException.
        String value = (String) input;
        Object result = SendAction.validatePackageArg(value);
        return result;
    }
}
