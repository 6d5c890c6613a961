/*
 * Holds a module, a flow executor and a map, and on invoke forwards all three to
 * FlowsLayerModule.describeFlowTrigger, so that work waits until the function is called.
 */
package org.lansaza.lib.render;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.render.flows.RenderFlowExecutor;

// Compiler-generated
public final class FlowsLayerTriggerInvoker implements Function0
{
    public FlowsLayerTriggerInvoker(final FlowsLayerModule module, final RenderFlowExecutor flow, final Map globalMap) {
        this.module = module;
        this.flow = flow;
        this.globalMap = globalMap;
    }
    
    @Override
    public final Object invoke() {
        return FlowsLayerModule.describeFlowTrigger(this.module, this.flow, this.globalMap);
    }
    
    public final FlowsLayerModule module;
    
    public final RenderFlowExecutor flow;
    
    /**
     * The map object itself is passed on at invoke time, so changes made to it after construction
     * are visible to the call.
     */
    public final Map globalMap;
}
