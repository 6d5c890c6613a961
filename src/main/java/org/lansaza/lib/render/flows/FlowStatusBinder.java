/*
 * Prepends a fixed flow id to a three-argument Kotlin function. Each invoke passes that id with a
 * name, a task and a RenderFlowStatus to RenderFlowLogger.Companion.logStatus.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function3;

public final class FlowStatusBinder implements Function3<String, RenderFlowTask, RenderFlowStatus, Object> {
    public final String flowId;

    public FlowStatusBinder(String flowId) {
        this.flowId = flowId;
    }

    @Override
    public final Object invoke(String name, RenderFlowTask task, RenderFlowStatus status) {
        return RenderFlowLogger.Companion.logStatus(flowId, name, task, status);
    }
}
