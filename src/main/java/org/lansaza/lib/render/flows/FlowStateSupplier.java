/*
 * Defers RenderFlowState.createParser on the captured state until invoke runs. Each invoke makes
 * that call again.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function0;

public final class FlowStateSupplier implements Function0<Object> {
    public final RenderFlowState state;

    public FlowStateSupplier(RenderFlowState state) {
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return RenderFlowState.createParser(state);
    }
}
