/*
 * Defers RenderFlowExecutor.getTaskDir on the captured executor until invoke runs. Nothing is
 * stored, so each invoke asks the executor again.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function0;

public final class FlowRunnerTaskDirSupplier implements Function0<Object> {
    public final RenderFlowExecutor executor;

    public FlowRunnerTaskDirSupplier(RenderFlowExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final Object invoke() {
        return RenderFlowExecutor.getTaskDir(executor);
    }
}
