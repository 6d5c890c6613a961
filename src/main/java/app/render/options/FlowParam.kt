package app.render.options

import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.TalteVioTaskData

/**
 * A flow task parameter: how its saved raw text is parsed, checked, stored and shown.
 */
interface FlowParam<T> {
    val id: String
    val titleResId: Int
    val default: T
    val visible: (TalteVioTaskData) -> Boolean

    fun parseOrDefault(savedValue: String?): T

    fun validateValue(value: String, context: RenderFlowTaskContext?): ParamResult<*>

    fun serialize(value: T): String

    /**
     * The saved value as shown to the user, evaluated in [context] where the param allows it.
     */
    fun formatValue(savedValue: String?, context: RenderFlowTaskContext?): String = formatRawValue(savedValue)

    /**
     * The saved value as stored.
     */
    fun formatRawValue(savedValue: String?): String = savedValue ?: parseOrDefault(null).toString()

    fun grantPermission(savedValue: String?, context: RenderFlowTaskContext?) {}
}
