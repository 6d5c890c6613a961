/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns WebGetAction.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;
import org.lansaza.lib.render.flows.actions.defs.WebGetAction;

public final class WebGetExecuteFunction implements Function2 {
    public WebGetExecuteFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // A wrong argument type throws ClassCastException before the request logic runs, and null
        // passes the casts.
        Object result = WebGetAction.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
