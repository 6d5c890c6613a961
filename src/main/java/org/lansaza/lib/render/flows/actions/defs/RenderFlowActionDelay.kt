/*
 * Defines a flow action that pauses for a number of seconds taken from its duration parameter,
 * which may be a formula. The runner takes the converted parameter text from the task context
 * cache, evaluates it, and sleeps unless the run is a test.
 */
package org.lansaza.lib.render.flows.actions.defs

import org.lansaza.lib.render.flows.actions.RenderFlowActionDescriptor
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionRunner
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.R

object RenderFlowActionDelay : RenderFlowAction2 {

    /**
     * Text parameter holding the wait in seconds, with formulas allowed.
     */
    val PARAM_DURATION = RenderFlowParam.Text(
            id = "delay_unit",
            labelResId = R.string.flow_param_duration_seconds,
            defaultValue = "1",
            formulaEnabled = true,
            mapper = { it.toInt() }
    )

    override val spec: RenderFlowActionDescriptor = RenderFlowActionDescriptor(
            menuTitle = R.string.flow_action_delay,
            menuIcon = R.drawable.ic_pause,
            outputType = RenderFlowActionOutput.CLONE,
            parameters = listOf(PARAM_DURATION)
    )

    override val runner: RenderFlowActionRunner = RenderFlowActionRunner.create { fc, _ ->
        val param = PARAM_DURATION
        // A cached value is reused only if it is a String; otherwise the raw value is converted
        // and stored for later runs.
        var s: Any? = fc.paramCache[param.id] as? String
        if (s == null) {
            s = param.convert(fc.getParamValue(param.id))
            fc.paramCache[param.id] = s
        }
        // The cache holds the unevaluated text, so the formula is evaluated again on every run.
        if (param.formulaEnabled && s is String) {
            val parsed = fc.evaluateFormula(s, false)
            fc.logger.log("Parsed '$s' => '$parsed'")
            s = parsed as String
        }
        // Text that is not an integer, such as "1.5" or "", yields 0 and skips the wait; "3"
        // sleeps 3000 ms.
        val duration = (s as String).toIntOrNull() ?: 0

        if (duration > 0) {
            // Test runs only log the wait instead of blocking the thread.
            if (!fc.isTestRun) {
                Thread.sleep(duration * 1000L)
            } else {
                fc.logger.log("Waited $duration seconds")
            }
        }
        Result.success(RenderFlowActionResult.Empty())
    }

}
