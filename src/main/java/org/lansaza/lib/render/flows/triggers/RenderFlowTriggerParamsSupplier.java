package org.lansaza.lib.render.flows.triggers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import org.lansaza.lib.render.flows.params.RenderFlowParamValue;

/**
 * Stateless: every call returns a new serializer for RenderFlowTrigger.params, a map of String keys
 * to RenderFlowParamValue values.
 */
public final class RenderFlowTriggerParamsSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return BuiltinSerializersKt.MapSerializer(
                BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE),
                RenderFlowParamValue.Companion.serializer());
    }
}
