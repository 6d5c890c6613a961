package org.lansaza.lib.render.flows.params

import kotlinx.serialization.Serializable

/**
 * Inline value class, so it serializes as a bare string.
 */
@Serializable
@JvmInline
value class RenderFlowParamValue(
    val rawData: String
) {
    companion object {
        /**
         * The stored form of a text value.
         */
        fun string(value: String): String = value
    }
}
