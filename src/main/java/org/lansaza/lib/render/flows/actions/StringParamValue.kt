/*
 * Closed set of string-valued action contexts: plain text, a file path, or an empty case whose
 * value defaults to null.
 */
package org.lansaza.lib.render.flows.actions

sealed class StringParamValue : RenderFlowActionContext<String> {
    data class TextParamValue(override val value: String) : StringParamValue()

    data class FilePathParamValue(override val value: String) : StringParamValue()

    data class EmptyParamValue(override val value: String? = null) : StringParamValue()
}
