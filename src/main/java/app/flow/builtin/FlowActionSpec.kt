package app.flow.builtin

import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec

/**
 * A kind of flow action: its definition (title, icon, params, output) and the code that runs it.
 */
interface FlowActionSpec {
    fun getDefinition(): DefaultRenderFlowActionSpec

    fun getRunner(): ActionExecutor

    /**
     * Reads the action's params once when the flow is bound, so their formulas register the
     * updates they depend on.
     */
    fun initFlow(fc: RenderFlowTaskContext) {}
}
