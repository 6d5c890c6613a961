/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns RenderFlowActionSetLocalVar.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetLocalVar;

public final class SetLocalVarPairFunction implements Function2 {
    public SetLocalVarPairFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // A wrong argument type throws ClassCastException before the call, and null values pass
        // both casts and reach execute.
        Object result = RenderFlowActionSetLocalVar.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
