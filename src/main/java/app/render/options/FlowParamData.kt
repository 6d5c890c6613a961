package app.render.options

/**
 * A param of a task with its saved text as shown ([value]), its evaluated text and an error.
 */
data class FlowParamData<T>(
    val param: FlowParam<out T>,
    val value: String?,
    val resolvedValue: String?,
    val error: String?
)
