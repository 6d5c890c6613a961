package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.render.flows.triggers.TriggerDefinition
import org.lansaza.lib.R

/**
 * Its check always reports false and touches no state.
 */
object RenderFlowTriggerManual : RenderFlowTrigger {
    override val definition = TriggerDefinition(
        labelRes = R.string.flow_trigger_manual,
        iconRes = R.drawable.ic_touch,
    )

    // Never fires on its own
    override val check: TriggerCheck = TriggerCheck {
        Result.success(false)
    }
}
