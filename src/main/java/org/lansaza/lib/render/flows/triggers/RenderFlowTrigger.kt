/*
 * Describes one render-flow trigger: an id, a trigger type and named parameter values, with its
 * spec and check taken from the type's definition. Instances come only from the nested builder,
 * which starts fresh or copies an existing trigger, and binding hands the task context to the
 * type's definition.
 */
package org.lansaza.lib.render.flows.triggers

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.apache.commons.lang3.RandomStringUtils
import org.lansaza.lib.render.flows.FlowParamInput
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

@Serializable
data class RenderFlowTrigger private constructor(
    override val id: String,
    override val type: RenderFlowTriggerType,
    override val params: Map<String, RenderFlowParamValue> = emptyMap(),
) : RenderFlowTask {
    @Transient
    override val spec: RenderFlowTriggerSpec = type.renderFlowTriggerDef.spec()
    @Transient
    val check: TriggerCheck = type.renderFlowTriggerDef.check()

    override fun bind(fc: RenderFlowTaskContext) {
        type.renderFlowTriggerDef.run(fc)
    }

    class Builder(
        private val type: RenderFlowTriggerType,
        id: String = "TT" + RandomStringUtils.randomAlphanumeric(6),
        params: HashMap<String, RenderFlowParamValue> = HashMap()
    ) : RenderFlowTask.FlowTriggerBuilder<RenderFlowTrigger>(id, params) {
        constructor(
            trigger: RenderFlowTrigger,
        ) : this(
            type = trigger.type,
            id = trigger.id,
            params = HashMap(trigger.params),
        )

        override fun build(): RenderFlowTrigger {
            return RenderFlowTrigger(id, type, params)
        }
    }

    companion object {
        fun specsByType(): Map<String, FlowParamInput> =
            RenderFlowTriggerType.values()
                .associate {
                    it.toString() to it.renderFlowTriggerDef.spec()
                }
                .toMap()
    }
}
