/*
 * One-argument function that casts its input to String and returns what DelayAction.lookupMarker
 * gives for it.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

public final class LookupStringFunction implements Function1 {
    public LookupStringFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Non-String input throws ClassCastException here.
        String value = (String) input;
        Object result = DelayAction.lookupMarker(value);
        return result;
    }
}
