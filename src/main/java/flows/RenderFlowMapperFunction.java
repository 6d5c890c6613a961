/*
 * Wraps RenderFlowMapper.handle as an untyped Kotlin Function1, casting its single argument to
 * RenderFlowTaskContext.
 */
package flows;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;

public final class RenderFlowMapperFunction implements Function1 {
    @Override
    public final Object invoke(final Object o) {
        return RenderFlowMapper.handle((RenderFlowTaskContext)o);
    }
}
