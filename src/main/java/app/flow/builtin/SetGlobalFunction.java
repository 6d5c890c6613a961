/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns RenderFlowActionSetGlobal.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal;

public final class SetGlobalFunction implements Function2 {
    public SetGlobalFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // Arguments of any other type throw ClassCastException before execute runs, and null
        // arguments pass the casts unchanged.
        Object result = RenderFlowActionSetGlobal.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
