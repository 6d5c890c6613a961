/*
 * Defines a flow action that evaluates a text formula and outputs the result as text. The runner
 * and test follow the same steps: take the parameter text from the context cache, or convert and
 * cache it, then evaluate it. The runner returns the evaluated text, while test only logs it.
 */
package org.lansaza.lib.render.flows.actions.defs

import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionDescriptor
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionRunner
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula
import org.lansaza.lib.R

object RenderFlowActionFormula : RenderFlowAction2 {
    /**
     * Defaults to empty text; with formulas enabled, the text is evaluated at run time.
     */
    val formulaParam = RenderFlowParam.Text(
            id = "formula",
            labelResId = R.string.action_formula,
            defaultValue = "",
            hint = "\$df(hh:mm)\$",
            formulaEnabled = true
    )

    override val spec: RenderFlowActionDescriptor = RenderFlowActionDescriptor(
            menuTitle = R.string.action_formula,
            menuIcon = R.drawable.ic_formula,
            outputType = RenderFlowActionOutput.TEXT,
            tracingOutputType = true,
            parameters = listOf(formulaParam)
    )

    override val runner: RenderFlowActionRunner = RenderFlowActionRunner.create { fc, _ ->
        val param = RenderFlowTriggerFormula.formulaParam
        // Only a cached String is reused; the unevaluated text is what gets cached, so evaluation
        // repeats on each run.
        var value: Any? = fc.paramCache[param.id] as? String
        if (value == null) {
            value = param.convert(fc.getParamValue(param.id))
            fc.paramCache[param.id] = value
        }
        if (param.formulaEnabled && value is String) {
            // The runner passes true to evaluateFormula, whereas test passes false; a non-String
            // result makes the cast throw.
            val parsed = fc.evaluateFormula(value, true)
            fc.logger.log("Parsed '$value' => '$parsed'")
            value = parsed as String
        }
        Result.success(RenderFlowActionResult.Text(value as String))
    }

    /**
     * Repeats the runner's lookup and evaluation but produces no action result; the parsed value
     * only reaches the log.
     */
    override fun test(fc: RenderFlowTaskContext) {
        val param = RenderFlowTriggerFormula.formulaParam
        var value: Any? = fc.paramCache[param.id] as? String
        if (value == null) {
            value = param.convert(fc.getParamValue(param.id))
            fc.paramCache[param.id] = value
        }
        if (param.formulaEnabled && value is String) {
            val parsed = fc.evaluateFormula(value, false)
            fc.logger.log("Parsed '$value' => '$parsed'")
            // The cast value is discarded, but the cast still throws if evaluation did not yield a
            // String.
            parsed as String
        }
    }
}
