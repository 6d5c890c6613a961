/*
 * Stateless no-argument function whose invoke returns RenderFlow.actionsSerializer().
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function0;

public final class RenderFlowActionsSupplier implements Function0<Object> {
    @Override
    public final Object invoke() {
        return RenderFlow.actionsSerializer();
    }
}
