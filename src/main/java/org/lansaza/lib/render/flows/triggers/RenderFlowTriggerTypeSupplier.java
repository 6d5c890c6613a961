package org.lansaza.lib.render.flows.triggers;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.EnumsKt;

/**
 * Stateless: every call returns a new serializer for RenderFlowTrigger.type, the enum serializer of
 * RenderFlowTriggerType.
 */
public final class RenderFlowTriggerTypeSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return EnumsKt.createSimpleEnumSerializer(
                "org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType",
                RenderFlowTriggerType.values());
    }
}
