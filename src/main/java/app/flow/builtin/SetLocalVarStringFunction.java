/*
 * One-argument function that casts its input to String and returns
 * RenderFlowActionSetLocalVar.validateArg's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetLocalVar;

public final class SetLocalVarStringFunction implements Function1 {
    public SetLocalVarStringFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input that is not a String throws ClassCastException before validation.
        String value = (String) input;
        Object result = RenderFlowActionSetLocalVar.validateArg(value);
        return result;
    }
}
