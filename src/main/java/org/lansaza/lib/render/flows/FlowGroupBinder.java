/*
 * Binds a flow id and a group id into a two-argument Kotlin function. A caller that supplies only
 * a code and a message reaches RenderFlowGroup.Companion.onGroupMessage with all four values.
 */
package org.lansaza.lib.render.flows;

import kotlin.jvm.functions.Function2;

public final class FlowGroupBinder implements Function2<Integer, String, Object> {
    public final String flowId;
    public final String groupId;

    public FlowGroupBinder(String flowId, String groupId) {
        this.flowId = flowId;
        this.groupId = groupId;
    }

    @Override
    public final Object invoke(Integer code, String message) {
        return RenderFlowGroup.Companion.onGroupMessage(flowId, groupId, code, message);
    }
}
