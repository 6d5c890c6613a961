package org.lansaza.lib.render.flows.actions;

import kotlin.jvm.functions.Function0;

/**
 * Stateless: every call returns RenderFlowAction.getParamsSerializer() afresh.
 */
public final class RenderFlowActionParamsSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return RenderFlowAction.getParamsSerializer();
    }
}
