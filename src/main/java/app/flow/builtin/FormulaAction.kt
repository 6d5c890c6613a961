/*
 * Defines a flow action that evaluates a formula and outputs the result as text. Both initFlow and
 * the runner fetch the raw parameter through the task context's cache, reading and storing it on
 * first use under the same id. initFlow evaluates it with the second argument false and keeps no
 * result, so only the cache entry and log lines remain; the runner evaluates with true and wraps
 * the string in a TextParamValue.
 */
package app.flow.builtin

import app.render.options.FlowOption
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula
import org.lansaza.lib.R

object FormulaAction : FlowActionSpec {


    val formulaParam = FlowOption.Text(
        id = "formula",
        titleResId = R.string.action_formula,
        default = "",
        hint = "\$df(hh:mm)\$",
        allowFormula = true
    )

    private val formulaDefinition = DefaultRenderFlowActionSpec(
        titleResId = R.string.action_formula,
        iconResId = R.drawable.ic_formula,
        outputType = RenderFlowActionOutput.TEXT,
        supportsFormula = true,
        params = listOf(formulaParam)
    )
    private val formulaRunner = ActionExecutor.create { fc, f -> performFormula(fc, f) }


    override fun getDefinition(): DefaultRenderFlowActionSpec = formulaDefinition


    override fun getRunner(): ActionExecutor = formulaRunner


    // The value is read through the formula trigger's parameter definition
    override fun initFlow(fc: RenderFlowTaskContext) {
        with (RenderFlowTriggerFormula.formulaParam) {
            var value: Any? = fc.cache[id] as? String
            if (value == null) {
                value = parseOrDefault(fc.getParamValue(id))
                fc.cache[id] = value
            }
            if (allowFormula && value is String) {
                fc.logger.info("Parsing '$value'")
                fc.evaluateFormula(value, false).also {
                    fc.logger.verbose("Parsed '$value' => '$it'")
                } as String
            }
        }
    }


    private fun performFormula(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<StringParamValue> {
        return with (RenderFlowTriggerFormula.formulaParam) {
            // Uses the same id as initFlow, so this normally finds the raw formula initFlow
            // cached; a missing or non-String entry is read again from the parameters.
            var formula: Any? = fc.cache[id] as? String
            if (formula == null) {
                formula = parseOrDefault(fc.getParamValue(id))
                fc.cache[id] = formula
            }
            if (allowFormula && formula is String) {
                fc.logger.info("Parsing '$formula'")
                // Only the evaluated string leaves this method, and the cache keeps the raw
                // formula, so each run evaluates it afresh; if evaluation yields something other
                // than a String, the cast throws instead of returning a failure Result.
                formula = fc.evaluateFormula(formula, true).also {
                    fc.logger.verbose("Parsed '$formula' => '$it'")
                } as String
            }
            val result = formula as String
            Result.success(StringParamValue.TextParamValue(result))
    }
    }
}
