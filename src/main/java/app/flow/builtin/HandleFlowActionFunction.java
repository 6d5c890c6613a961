/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns DelayAction.executeDelay's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;

public final class HandleFlowActionFunction implements Function2 {
    public HandleFlowActionFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // A wrong argument type throws ClassCastException before the delay call, and null passes
        // the casts.
        Object result = DelayAction.executeDelay(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
