package org.lansaza.lib.render.flows.actions;

import kotlin.jvm.functions.Function0;

/**
 * Stateless: every call returns RenderFlowAction.getTypeSerializer() afresh.
 */
public final class RenderFlowActionTypeSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return RenderFlowAction.getTypeSerializer();
    }
}
