/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns FormulaAction.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;

public final class GlobalActionPairFunction implements Function2 {
    public GlobalActionPairFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // Arguments of any other type throw ClassCastException here, and null is passed through
        // unchanged.
        Object result = FormulaAction.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
