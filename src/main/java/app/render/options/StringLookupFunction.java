/*
 * One-argument function that casts its input to String and returns
 * FlowOption.StringOption.acceptAnyValue's result.
 */
package app.render.options;

import kotlin.jvm.functions.Function1;

public final class StringLookupFunction implements Function1 {
    public StringLookupFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Non-String input throws ClassCastException.
        String value = (String) input;
        Object result = FlowOption.StringOption.acceptAnyValue(value);
        return result;
    }
}
