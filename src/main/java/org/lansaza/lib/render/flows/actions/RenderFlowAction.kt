package org.lansaza.lib.render.flows.actions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.apache.commons.lang3.RandomStringUtils
import org.lansaza.lib.render.flows.FlowParamInput
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

/**
 * An action in the render flow, identified by [id] and [type] and configured by [params].
 */
@Serializable
data class RenderFlowAction private constructor(
    @SerialName("id")
    override val id: String,

    @SerialName("type")
    override val type: RenderFlowActionType,

    @SerialName("params")
    override val params: Map<String, RenderFlowParamValue> = emptyMap()
) : RenderFlowTask {
    /**
     * Specification of the action, taken from the definition of its type.
     */
    @Transient
    override val spec = type.renderFlowActionDef.getDefinition()

    /**
     * Executor responsible for running the action logic.
     */
    @Transient
    val executor = type.renderFlowActionDef.getRunner()

    /**
     * Runs the definition tied to the action type, so actions of the same type share the same
     * execution logic.
     */
    override fun bind(fc: RenderFlowTaskContext) {
        type.renderFlowActionDef.initFlow(fc)
    }

    /**
     * Specs are keyed by the enum's toString(), one entry per action type.
     */
    companion object {
        /**
         * Returns a map of action specifications by their type names.
         * Maps each action type name to its corresponding specification.
         *
         * @return Map of action type names to their specifications
         */
        fun specsByType(): Map<String, FlowParamInput> =
            RenderFlowActionType.values()
                .associate { actionType ->
                    actionType.toString() to actionType.renderFlowActionDef.getDefinition()
                }
                .toMap()
    }

    /**
     * The constructor of RenderFlowAction is private, so actions are created here or by
     * deserialization. The spec and executor are transient and are rebuilt from the type each
     * time.
     */
    class RenderFlowActionBuilder(
        private val type: RenderFlowActionType,
        id: String = "TA${RandomStringUtils.randomAlphanumeric(6)}",
        params: HashMap<String, RenderFlowParamValue> = HashMap()
    ) : RenderFlowTask.FlowTriggerBuilder<RenderFlowAction>(id, params) {

        /**
         * Copies the params into a new HashMap, so edits made through the builder leave the source
         * action's map untouched.
         */
        constructor(src: RenderFlowAction) : this(
            src.type,
            src.id,
            HashMap(src.params)
        )

        override fun build() =
            RenderFlowAction(
                id,
                type,
                params
            )
    }
}
