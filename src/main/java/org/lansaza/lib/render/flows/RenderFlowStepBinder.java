/*
 * Captures an executor and one RenderFlowTask into a two-argument Kotlin function. Each invoke
 * passes an Integer code and a message, together with both captured values, to
 * RenderFlowExecutor.onTaskMessage.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function2;

public final class RenderFlowStepBinder implements Function2<Integer, String, Object> {
    public final RenderFlowExecutor executor;
    public final RenderFlowTask task;

    public RenderFlowStepBinder(RenderFlowExecutor executor, RenderFlowTask task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public final Object invoke(Integer code, String msg) {
        return RenderFlowExecutor.onTaskMessage(executor, task, code, msg);
    }
}
