/*
 * Two-argument function that casts its arguments to a task context and an action context, then
 * returns what RenderFlowActionDocument.execute returns.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument;

public final class DocumentActionPairFunction implements Function2 {
    public DocumentActionPairFunction() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object taskContext, Object actionContext) {
        // A wrong argument type throws ClassCastException before execute runs, and null arguments
        // pass the casts unchanged.
        Object result = RenderFlowActionDocument.execute(((RenderFlowTaskContext) taskContext), ((RenderFlowActionContext) actionContext));
        return result;
    }
}
