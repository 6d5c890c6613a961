/*
 * Declares a check that gives a Boolean verdict inside a Result for a flow context and is marked
 * callable from any thread; create turns a plain function into such a check.
 */
package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.flows.RenderFlowTaskContext

fun interface TriggerCheck {

    @androidx.annotation.AnyThread
    fun check(flowContext: RenderFlowTaskContext): Result<Boolean>

    companion object {
        fun create(
            callable: (RenderFlowTaskContext) -> Result<Boolean>
        ): TriggerCheck = object : TriggerCheck {
            override fun check(flowContext: RenderFlowTaskContext): Result<Boolean> = try {
                callable(flowContext)
            } catch (e: Exception) {
                AppLog.w(logTag, "Trigger failed", e)
                Result.failure(e)
            }
        }
    }
}
