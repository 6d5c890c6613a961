/*
 * Contract for one action step: it takes the flow's task context and the previous step's output
 * context, and returns a Result holding the next context.
 */
package org.lansaza.lib.render.flows.actions

import androidx.annotation.WorkerThread
import org.lansaza.lib.render.flows.RenderFlowTaskContext

fun interface ActionExecutor {
    @WorkerThread
    fun execute(
        flowContext: RenderFlowTaskContext,
        lastData: RenderFlowActionContext<*>
    ): Result<RenderFlowActionContext<*>>

    companion object ActionExecutorFactory {
        // The returned executor catches exceptions the lambda throws and returns them as failed
        // Results.
        fun create(callable: (RenderFlowTaskContext, RenderFlowActionContext<*>) -> Result<RenderFlowActionContext<*>>): ActionExecutor =
            CallableActionExecutor(callable)
    }
}
