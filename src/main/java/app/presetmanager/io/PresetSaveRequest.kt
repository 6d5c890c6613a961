/*
 * Asks for the presets of one space to be saved, with a flag for also storing a backup.
 */
package app.presetmanager.io

import org.lansaza.config.PresetSpace
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import presets.state.PresetManagerState

/**
 * An event which triggers a PresetManager save
 */
public data class PresetSaveRequest(
    override val spaceId: PresetSpace,
    val storeBackup: Boolean
) : PresetRequest(spaceId) {
    /**
     * Fixed at SAVING, whatever storeBackup holds.
     */
    override val state: PresetManagerState = PresetManagerState(PresetManagerStateType.SAVING)
}
