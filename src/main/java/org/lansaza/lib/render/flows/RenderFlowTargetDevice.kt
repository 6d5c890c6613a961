package org.lansaza.lib.render.flows

import kotlinx.serialization.Serializable

/**
 * Where a flow runs: on every device showing the preset, or on the phone or the watch only.
 */
@Serializable
enum class RenderFlowTargetDevice {
    ALL,
    PHONE,
    WATCH
}
