package org.lansaza.lib.render.flows.params

import kotlinx.serialization.Serializable

/**
 * Inline value class, so it serializes as a bare string.
 */
@Serializable
@JvmInline
value class RenderFlowParamValue(
    val data: String
)
