/*
 * One-argument function that casts its input to ParsedFunction and returns
 * StringOption.mapParserInput's result.
 */
package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.parser.ParsedFunction;

public final class ParserInputFunction implements Function1 {
    public ParserInputFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input of another type throws ClassCastException.
        ParsedFunction function = (ParsedFunction) input;
        return FlowOption.StringOption.mapParserInput(function);
    }
}
