/*
 * Kotlin two-argument function that casts its arguments to a task context and an action context,
 * then returns IntentUriAction.execute's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;

public final class ConditionActionPairFunction implements Function2 {
    public ConditionActionPairFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // An argument of another type throws ClassCastException before the call, while null passes
        // both casts unchanged.
        Object result = IntentUriAction.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
