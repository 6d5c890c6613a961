/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns SendAction.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;

public final class LocalActionPairFunction implements Function2 {
    public LocalActionPairFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // Arguments of any other type throw ClassCastException here, and null passes through
        // unchanged.
        Object result = SendAction.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
