/*
 * Defines a trigger that has a title and icon but no parameters, and whose check always succeeds
 * with false, so it keeps no state and never starts a flow through its check.
 */
package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerDefinition
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerSpec
import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.R

object RenderFlowTriggerManual : RenderFlowTriggerDefinition {
    private val definition = RenderFlowTriggerSpec(
        titleResId = R.string.flow_trigger_manual,
        iconResId = R.drawable.ic_touch,
    )

    // Never fires on its own
    private val check: TriggerCheck = TriggerCheck {
        Result.success(false)
    }

    override fun spec() = definition

    override fun check() = check
}
