package org.lansaza.lib.render.flows.triggers.defs

import app.render.options.FlowOption
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerDefinition
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerSpec
import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.R

/**
 * Fires when the value of its formula changes. The first check only stores the value, so loading
 * a preset does not fire the flow.
 */
object RenderFlowTriggerFormula : RenderFlowTriggerDefinition {
    val formulaParam = FlowOption.Text(
        id = "formula",
        titleResId = R.string.action_formula,
        default = "",
        hint = "\$df(hh:mm)\$",
        allowFormula = true
    )

    private val definition = RenderFlowTriggerSpec(
        titleResId = R.string.flow_trigger_formula,
        iconResId = R.drawable.ic_formula,
        params = listOf(formulaParam)
    )

    private val check: TriggerCheck = TriggerCheck { fc ->
        val value = evaluate(fc)
        val last = fc.state.state[lastValueKey] as? String
        fc.state.state[lastValueKey] = value
        if (last != null && last != value) {
            fc.logger.info("Formula changed: '$last' => '$value'")
            Result.success(true)
        } else {
            Result.success(false)
        }
    }

    override fun spec() = definition

    override fun check() = check

    // Evaluating the formula once registers the updates and globals it depends on
    override fun run(fc: RenderFlowTaskContext) {
        evaluate(fc)
    }

    private fun evaluate(fc: RenderFlowTaskContext): String =
        fc.evaluateFormula(formulaParam.parseOrDefault(fc.getParamValue(formulaParam.id)))

    private const val lastValueKey = "last_value"
}
