/*
 * Requests a preset update with update flags, an optional time and optional render flags; unlike
 * the requests above, it names no space.
 */
package app.presetmanager.io

import java.time.ZonedDateTime
import java.util.EnumSet
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import presets.state.PresetManagerState

/**
 * An event which requests a PresetManager update
 */
public data class PresetUpdateRequest(
    val updateFlags: UpdateFlags = UpdateFlags.PRESET_NONE,
    val zonedDateTime: ZonedDateTime? = null,
    val renderFlags: EnumSet<KContext.RenderFlag>? = null
) : PresetOperation {
    /**
     * Null, so an update carries no manager state of its own.
     */
    override val state: PresetManagerState? = null
}
