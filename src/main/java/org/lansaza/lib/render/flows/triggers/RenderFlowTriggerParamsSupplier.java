package org.lansaza.lib.render.flows.triggers;

import kotlin.jvm.functions.Function0;

/**
 * Stateless: every call returns RenderFlowTrigger.paramsSerializer() afresh.
 */
public final class RenderFlowTriggerParamsSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return RenderFlowTrigger.paramsSerializer();
    }
}
