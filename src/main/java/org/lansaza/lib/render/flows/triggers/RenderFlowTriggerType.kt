package org.lansaza.lib.render.flows.triggers

import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerCron
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerManual
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerOnce

/**
 * A kind of flow trigger: what the editor shows and the check that says when it fires.
 */
interface RenderFlowTriggerDefinition {
    fun spec(): RenderFlowTriggerSpec

    fun check(): TriggerCheck

    /**
     * Reads the trigger's params when the flow is bound; the default runs nothing.
     */
    fun run(fc: RenderFlowTaskContext) {}
}

/**
 * The kinds of flow triggers. The names are stored in flows, so they must not change.
 */
enum class RenderFlowTriggerType(val renderFlowTriggerDef: RenderFlowTriggerDefinition) {
    T_MANUAL(RenderFlowTriggerManual),
    T_ONCE(RenderFlowTriggerOnce),
    T_CRON(RenderFlowTriggerCron),
    T_FORMULA(RenderFlowTriggerFormula)
}
