package presets.state

import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.presetmanager.state.PresetManagerStateType

/**
 * State of the preset manager, with an optional message and the update flags to apply.
 */
data class PresetManagerState(
    val type: PresetManagerStateType,
    val message: String? = null,
    val flags: UpdateFlags = UpdateFlags.PRESET_NONE
)
