/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns RenderFlowActionStopIf.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionStopIf;

public final class StopIfFunction implements Function2 {
    public StopIfFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // A wrong argument type throws ClassCastException before execute runs, and null arguments
        // pass through both casts.
        Object result = RenderFlowActionStopIf.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
