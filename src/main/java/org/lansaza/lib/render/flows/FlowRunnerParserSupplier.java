/*
 * Defers RenderFlowExecutor.getParser on the captured executor until invoke runs. Nothing is
 * cached, so each invoke repeats the call.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function0;

public final class FlowRunnerParserSupplier implements Function0<Object> {
    public final RenderFlowExecutor executor;

    public FlowRunnerParserSupplier(RenderFlowExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final Object invoke() {
        return RenderFlowExecutor.getParser(executor);
    }
}
