/*
 * Captures a flow executor and update flags and, on invoke, passes both to
 * FlowsLayerModule.describeFlowUpdate, returning its result only when asked.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.flows.RenderFlowExecutor;

// Compiler-generated
public final class FlowsLayerInvoker implements Function0
{
    public FlowsLayerInvoker(final RenderFlowExecutor flow, final UpdateFlags flags) {
        this.flow = flow;
        this.flags = flags;
    }
    
    @Override
    public final Object invoke() {
        // The same UpdateFlags object given to the constructor is passed, so changes made to it
        // before invoke are seen here.
        return FlowsLayerModule.describeFlowUpdate(this.flow, this.flags);
    }
    
    public final RenderFlowExecutor flow;
    
    public final UpdateFlags flags;
}
