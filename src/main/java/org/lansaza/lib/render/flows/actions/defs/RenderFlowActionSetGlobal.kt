package org.lansaza.lib.render.flows.actions.defs

import app.flow.builtin.FlowActionSpec
import app.render.options.FlowOption
import java.io.File
import java.net.URI
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.R

/**
 * Stores the value of the previous action in a global: a text as it is, a file as its file: URI.
 */
object RenderFlowActionSetGlobal : FlowActionSpec {

    val globalParam = FlowOption.GlobalVar(
        id = "global",
        titleResId = R.string.action_global,
        default = ""
    )

    private val definition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_set_global,
        iconResId = R.drawable.ic_global,
        outputType = RenderFlowActionOutput.CLONE,
        params = listOf(globalParam)
    )

    private val runner = ActionExecutor.create { fc, f -> execute(fc, f) }

    override fun getDefinition(): DefaultRenderFlowActionSpec = definition

    override fun getRunner(): ActionExecutor = runner

    @JvmStatic
    fun execute(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<RenderFlowActionContext<*>> {
        val global = globalParam.parseOrDefault(fc.getParamValue(globalParam.id))
        if (global.isBlank()) {
            return Result.failure(IllegalArgumentException("No global selected"))
        }
        when (f) {
            is StringParamValue.FilePathParamValue -> fc.setGlobalFile(global, File(URI(f.value)))
            else -> fc.setGlobalString(global, f.value?.toString() ?: "")
        }
        return Result.success(f)
    }
}
