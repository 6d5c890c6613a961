package org.lansaza.lib.render.flows.actions

/**
 * Each variant wraps a string value. Empty has no text, and its value defaults to null.
 */
sealed class StringParamValue {
    data class Text(override val value: String) : RenderFlowActionContext<String>

    data class FilePath(override val value: String) : RenderFlowActionContext<String>

    data class Empty(override val value: String? = null) : RenderFlowActionContext<String>
}
