package org.lansaza.lib.render.flows.actions;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.EnumsKt;

/**
 * Stateless: every call returns a new serializer for RenderFlowAction.type, the enum serializer of
 * RenderFlowActionType.
 */
public final class RenderFlowActionTypeSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return EnumsKt.createSimpleEnumSerializer(
                "org.lansaza.lib.render.flows.actions.RenderFlowActionType",
                RenderFlowActionType.values());
    }
}
