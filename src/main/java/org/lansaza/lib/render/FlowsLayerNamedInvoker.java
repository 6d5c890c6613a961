/*
 * Binds a flow executor and a name, then on invoke hands both to
 * FlowsLayerModule.describeFlowEvent, so the event description is built only when requested.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.render.flows.RenderFlowExecutor;

// Compiler-generated
public final class FlowsLayerNamedInvoker implements Function0
{
    public FlowsLayerNamedInvoker(final RenderFlowExecutor flow, final String s) {
        this.flow = flow;
        this.name = s;
    }
    
    @Override
    public final Object invoke() {
        return FlowsLayerModule.describeFlowEvent(this.flow, this.name);
    }
    
    public final RenderFlowExecutor flow;
    
    public final String name;
}
