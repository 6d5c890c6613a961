package app.render.options

/**
 * Outcome of checking an edited param value: the text to store, a feedback text for the editor
 * and the parsed value, or the error.
 */
sealed class ParamResult<out T> {
    data class Ok<T>(val serialized: String, val feedback: String? = null, val value: T? = null) : ParamResult<T>()

    data class Failed(val error: Exception) : ParamResult<Nothing>()
}
