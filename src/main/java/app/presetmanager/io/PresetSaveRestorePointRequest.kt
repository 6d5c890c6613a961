/*
 * Asks for a restore point of one space's presets, with a flag for also storing a backup.
 */
package app.presetmanager.io

import org.lansaza.config.PresetSpace
import org.lansaza.lib.presetmanager.state.PresetManagerStateType
import presets.state.PresetManagerState

/**
 * An event which triggers a PresetManager save restore point
 */
public data class PresetSaveRestorePointRequest(
    override val spaceId: PresetSpace,
    val storeBackup: Boolean
) : PresetRequest(spaceId) {
    /**
     * SAVING_RESTORE_POINT keeps this state apart from an ordinary save.
     */
    override val state: PresetManagerState = PresetManagerState(PresetManagerStateType.SAVING_RESTORE_POINT)
}
