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
 * Stores the value of the previous action in a local var of the flow, read by later formulas
 * through $lv(name)$.
 */
object RenderFlowActionSetLocalVar : FlowActionSpec {

    /**
     * How a value is kept: AUTO as it comes, TEXT reads a file into text, FILE writes text to a
     * task file and keeps its URI.
     */
    enum class StoreMode(val titleResId: Int) {
        AUTO(R.string.flow_param_store_mode_auto),
        TEXT(R.string.flow_param_store_mode_text),
        FILE(R.string.flow_param_store_mode_file)
    }

    val nameParam = FlowOption.Text(
        id = "name",
        titleResId = R.string.flow_param_local_var,
        default = "",
        valueValidator = { validateArg(it) }
    )

    val modeParam = FlowOption.Option(
        id = "mode",
        titleResId = R.string.flow_param_store_mode,
        default = StoreMode.AUTO.toString(),
        entries = StoreMode.values().associate { it.toString() to it.titleResId }
    )

    private val definition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_set_local_var,
        iconResId = R.drawable.ic_formula,
        outputType = RenderFlowActionOutput.CLONE,
        params = listOf(nameParam, modeParam)
    )

    private val runner = ActionExecutor.create { fc, f -> execute(fc, f) }

    override fun getDefinition(): DefaultRenderFlowActionSpec = definition

    override fun getRunner(): ActionExecutor = runner

    /**
     * A var name is one or more letters, digits or underscores.
     */
    @JvmStatic
    fun validateArg(value: String) {
        require(value.matches(Regex("\\w+"))) { "Invalid var name: '$value'" }
    }

    @JvmStatic
    fun execute(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<RenderFlowActionContext<*>> {
        val name = nameParam.parseOrDefault(fc.getParamValue(nameParam.id))
        validateArg(name)
        val mode = StoreMode.valueOf(modeParam.parseOrDefault(fc.getParamValue(modeParam.id)))
        // Local vars are read as #name (lv(name) and the #trigger/#last values use the same prefix).
        fc.storeLocalVar("#$name", f, mode)
        return Result.success(f)
    }
}
