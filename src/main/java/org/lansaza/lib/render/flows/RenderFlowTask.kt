package org.lansaza.lib.render.flows

import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.params.RenderFlowParamValue
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType

/**
 * A step of a [RenderFlow]: a trigger or an action, identified by [id], of a given [type] and
 * configured by [params] as described by its [spec].
 */
interface RenderFlowTask {
    val id: String
    val type: Enum<*>
    val params: Map<String, RenderFlowParamValue>
    val spec: FlowParamInput

    /**
     * Lets the task's definition read its params in [fc], so the context collects the updates
     * and globals the task depends on.
     */
    fun bind(fc: RenderFlowTaskContext)

    /**
     * Base of the task builders: a task id and a mutable map of raw params.
     */
    abstract class FlowTriggerBuilder<T : RenderFlowTask>(
        protected val id: String,
        protected val params: HashMap<String, RenderFlowParamValue>
    ) {
        fun setParam(paramId: String, value: String): FlowTriggerBuilder<T> {
            params[paramId] = RenderFlowParamValue(value)
            return this
        }

        abstract fun build(): T
    }

    companion object {
        /**
         * A new task of the trigger or action type named [id] (the keys of specsByType), or null.
         */
        fun fromId(id: String?): RenderFlowTask? =
            RenderFlowTriggerType.values().find { it.toString() == id }?.let { RenderFlowTrigger.Builder(it).build() }
                ?: RenderFlowActionType.values().find { it.toString() == id }
                    ?.let { RenderFlowAction.RenderFlowActionBuilder(it).build() }
    }
}
