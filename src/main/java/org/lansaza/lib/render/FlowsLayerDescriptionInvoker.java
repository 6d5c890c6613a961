/*
 * Wraps one FlowsLayerModule as a no-argument Kotlin function, so FlowsLayerModule.describeLayer
 * runs for it only when invoke is called.
 */
package org.lansaza.lib.render;

import kotlin.jvm.functions.Function0;

// Compiler-generated
public final class FlowsLayerDescriptionInvoker implements Function0
{
    public FlowsLayerDescriptionInvoker(final FlowsLayerModule module) {
        this.module = module;
    }
    
    @Override
    public final Object invoke() {
        return FlowsLayerModule.describeLayer(this.module);
    }
    
    public final FlowsLayerModule module;
}
