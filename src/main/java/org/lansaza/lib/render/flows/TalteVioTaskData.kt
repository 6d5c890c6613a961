package org.lansaza.lib.render.flows

import app.render.options.FlowParamData

/**
 * Container for all input data of a given flow step.
 */
data class TalteVioTaskData private constructor(
    val task: RenderFlowTask,
    val data: List<FlowParamData<*>>
) {
    companion object {
        /**
         * Create a new [TalteVioTaskData] instance from the given [task] and [taskContext]
         */
        fun create(task: RenderFlowTask, taskContext: RenderFlowTaskContext?): TalteVioTaskData {
            // One entry per param in the task spec, in spec order. A param with no stored value
            // passes null raw data to both toDisplay and resolve.
            return TalteVioTaskData(task, task.spec.params.map { param ->
                FlowParamData(
                    param,
                    param.formatRawValue(task.params[param.id]?.rawData),
                    param.formatValue(task.params[param.id]?.rawData, taskContext),
                    null
                )
            })
        }
    }

    /**
     * Null when no entry has this id, or when the matching entry's value is null.
     */
    fun getParamValue(paramId: String): String? {
        val item = data.find { it.param.id == paramId }
        return item?.value
    }

    /**
     * Replace the parameter data having the same param id as the given [data]
     */
    fun replaceData(data: FlowParamData<*>): TalteVioTaskData {
        return copy(
            data = this.data.map {
                if (it.param.id == data.param.id) {
                    data
                } else {
                    it
                }
            }
        )
    }
}
