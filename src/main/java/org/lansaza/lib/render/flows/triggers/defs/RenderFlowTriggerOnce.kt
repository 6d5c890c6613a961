package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.render.flows.triggers.TriggerDefinition
import org.lansaza.lib.R

object RenderFlowTriggerOnce : RenderFlowTrigger {
    override val definition = TriggerDefinition(
        labelRes = R.string.flow_trigger_once,
        iconRes = R.drawable.ic_download,
        initialAngle = 270f,
    )
    /**
     * Fires only on the first check. Any nonzero stored timestamp blocks later firings, while a
     * missing or non-Long entry reads as 0 and fires again.
     */
    override val check: TriggerCheck = TriggerCheck { fc ->
        val lastTriggerTimeInEpochMillis: Long = fc.getState().getCache()[lastTriggerKey] as? Long ?: 0L
        if (lastTriggerTimeInEpochMillis == 0L) {
            fc.getLogger().info("Consumed")
            fc.getState().getCache()[lastTriggerKey] = System.currentTimeMillis()
            Result.success(true)
        } else {
            Result.success(false)
        }
    }

    private const val lastTriggerKey = "last_trigger"
}
