package org.lansaza.lib.render.flows.actions.defs

import app.flow.builtin.FlowActionSpec
import app.render.options.FlowOption
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.R

/**
 * Ends the flow when its condition evaluates to true (1 or true); otherwise passes its input on.
 */
object RenderFlowActionStopIf : FlowActionSpec {

    val conditionParam = FlowOption.Text(
        id = "condition",
        titleResId = R.string.flow_param_condition,
        default = "",
        allowFormula = true
    )

    private val definition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_stop_if,
        iconResId = R.drawable.ic_pause,
        outputType = RenderFlowActionOutput.CLONE,
        abortFlowOnFailure = true,
        supportsFormula = true,
        params = listOf(conditionParam)
    )

    private val runner = ActionExecutor.create { fc, f -> execute(fc, f) }

    override fun getDefinition(): DefaultRenderFlowActionSpec = definition

    override fun getRunner(): ActionExecutor = runner

    override fun initFlow(fc: RenderFlowTaskContext) {
        fc.evaluateFormula(conditionParam.parseOrDefault(fc.getParamValue(conditionParam.id)))
    }

    @JvmStatic
    fun execute(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<RenderFlowActionContext<*>> {
        val condition = fc.evaluateFormula(conditionParam.parseOrDefault(fc.getParamValue(conditionParam.id))).trim()
        return if (condition == "1" || condition.equals("true", ignoreCase = true)) {
            Result.failure(IllegalStateException("Stopped: condition is true"))
        } else {
            Result.success(f)
        }
    }
}
