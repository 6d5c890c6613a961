/*
 * Turns a captured RenderFlowExecutor into a two-argument Kotlin function. Each invoke forwards a
 * RenderFlowTask and a kotlin.Result to the static RenderFlowExecutor.onTaskCompleted together
 * with that executor.
 */
package org.lansaza.lib.render.flows;

import kotlin.Result;
import kotlin.jvm.functions.Function2;

public final class FlowRunnerResultBinder implements Function2<RenderFlowTask, Result, Object> {
    public final RenderFlowExecutor executor;

    public FlowRunnerResultBinder(RenderFlowExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final Object invoke(RenderFlowTask t, Result r) {
        return RenderFlowExecutor.onTaskCompleted(executor, t, r);
    }
}
