/*
 * Wraps a lambda as an ActionExecutor, so an Exception it throws is logged and returned as
 * Result.failure instead of reaching the caller.
 */
package org.lansaza.lib.render.flows.actions

import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.flows.RenderFlowTaskContext

class CallableActionExecutor(
    private val callable: (RenderFlowTaskContext, RenderFlowActionContext<*>) -> Result<RenderFlowActionContext<*>>
) : ActionExecutor {
    override fun execute(
        flowContext: RenderFlowTaskContext,
        lastData: RenderFlowActionContext<*>
    ): Result<RenderFlowActionContext<*>> {
        return try {
            callable.invoke(flowContext, lastData)
        } catch (e: Exception) {
            // A failure Result that the lambda returns itself passes through unchanged and is not
            // logged here.
            AppLog.e(logTag, "Task failed", e)
            return Result.failure(e)
        }
    }
}
