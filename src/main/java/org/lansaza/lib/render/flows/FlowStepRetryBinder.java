/*
 * Prepends a fixed flow id to a four-argument Kotlin function. Each invoke passes that id with a
 * name, a task, an Integer and a message to RenderFlowLogger.Companion.logMessage.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function4;

public final class FlowStepRetryBinder implements Function4<String, RenderFlowTask, Integer, String, Object> {
    public final String flowId;

    public FlowStepRetryBinder(String flowId) {
        this.flowId = flowId;
    }

    @Override
    public final Object invoke(String name, RenderFlowTask task, Integer progress, String message) {
        return RenderFlowLogger.Companion.logMessage(flowId, name, task, progress, message);
    }
}
