/*
 * Defines a flow action that pauses for a whole number of seconds, taken from one text option that
 * may hold a formula. The runner reads the raw option through the task context's cache, evaluates
 * it, converts the result to an integer and then sleeps, or only logs the wait in a test context,
 * before returning an empty value.
 */
package app.flow.builtin

import app.render.options.FlowOption
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.R

object DelayAction : FlowActionSpec {

    /**
     * The value is read as seconds, so the default "1" gives a one-second pause.
     */
    val delayUnitParam = FlowOption.Text(
        id = "delay_unit",
        titleResId = R.string.flow_param_duration_seconds,
        default = "1",
        allowFormula = true,
        // Rejects values that are not whole numbers
        valueValidator = { it.toInt() }
    )


    private val delayDefinition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_delay,
        iconResId = R.drawable.ic_pause,
        params = listOf(delayUnitParam),
        outputType = RenderFlowActionOutput.CLONE,
    )


    private val delayRunner = ActionExecutor.create { fc, f -> performDelay(fc, f) }


    override fun getDefinition(): DefaultRenderFlowActionSpec = delayDefinition


    override fun getRunner(): ActionExecutor = delayRunner


    private fun performDelay(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<StringParamValue> =
        with(delayUnitParam) {
            // The cache holds the raw option text rather than the evaluated result, so the formula
            // is evaluated again on every run; a cached entry that isn't a String is ignored and
            // read again.
            var value: Any? = fc.cache[id] as? String
            if (value == null) {
                value = parseOrDefault(fc.getParamValue(id))
                fc.cache[id] = value
            }
            val evaluated = if (allowFormula && value is String) {
                fc.logger.info("Parsing '$value'")
                fc.evaluateFormula(value, false).also {
                    fc.logger.verbose("Parsed '$value' => '$it'")
                } as String
            } else value

            // Any result that isn't an integer, such as "1.5" or "", becomes 0, and zero or
            // negative values skip the wait; "3" sleeps 3000 ms on the calling thread.
            val delay = (evaluated as String).toIntOrNull() ?: 0
            if (delay > 0) {
                if (fc.isTestContext) {
                    fc.logger.info("Waited $delay seconds")
                } else {
                    Thread.sleep(delay * 1000L)
                }
            }

            Result.success(StringParamValue.EmptyParamValue())
        }
}
