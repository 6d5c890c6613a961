package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.render.flows.triggers.TriggerDefinition
import resources.AppResources

/**
 * Its check always reports false and touches no state.
 */
object RenderFlowTriggerManual : RenderFlowTrigger {
    override val definition = TriggerDefinition(
        labelRes = AppResources.StringResources.flow_trigger_manual,
        iconRes = AppResources.DrawableRes.ic_touch,
    )

    // Never fires on its own
    override val check: TriggerCheck = TriggerCheck {
        Result.success(false)
    }
}
