/*
 * Defers FlowsLayerModule.describeLayerFlows for the captured module behind a no-argument Kotlin
 * function, so the work happens only when invoke runs.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

// Compiler-generated
public final class FlowsLayerFlowsDescriptionInvoker implements Function0
{
    public FlowsLayerFlowsDescriptionInvoker(final FlowsLayerModule module) {
        this.module = module;
    }
    
    @Override
    public final Object invoke() {
        return FlowsLayerModule.describeLayerFlows(this.module);
    }
    
    public final FlowsLayerModule module;
}
