/*
 * Wraps RenderFlowTriggerFormula.handle as an untyped Kotlin Function1; the argument is cast to
 * RenderFlowTaskContext, so any other type throws ClassCastException.
 */
package flows;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula;

public final class RenderFlowTriggerFunction implements Function1 {

    @Override
    public final Object invoke(Object obj) {
        return RenderFlowTriggerFormula.handle((RenderFlowTaskContext) obj);
    }
}
