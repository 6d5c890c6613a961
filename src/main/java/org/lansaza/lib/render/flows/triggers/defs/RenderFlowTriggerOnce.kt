/*
 * Defines a trigger that fires on its first check and never again. It records the wall-clock
 * millis of that check in flow state, and any nonzero stored value blocks later firings.
 */
package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerDefinition
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerSpec
import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.R

object RenderFlowTriggerOnce : RenderFlowTriggerDefinition {
    private val definition = RenderFlowTriggerSpec(
        titleResId = R.string.flow_trigger_once,
        iconResId = R.drawable.ic_download,
        iconRotation = 270f,
    )
    private val check: TriggerCheck = TriggerCheck { fc ->
        val lastTriggerTimeInEpochMillis: Long = fc.state.state[lastTriggerKey] as? Long ?: 0L
        // Zero, a missing value or a non-Long value all mean not yet consumed; clearing this state
        // key lets the trigger fire again.
        if (lastTriggerTimeInEpochMillis == 0L) {
            fc.logger.info("Consumed")
            fc.state.state[lastTriggerKey] = System.currentTimeMillis()
            Result.success(true)
        } else {
            Result.success(false)
        }
    }

    override fun spec() = definition

    override fun check() = check

    private const val lastTriggerKey = "last_trigger"
}
