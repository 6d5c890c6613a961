/*
 * User actions the preset export UI emits. Object cases carry no data, while data classes carry
 * the new mode, image options, preset info, read-only flag or dialog.
 */
package org.lansaza.lib.editor.presetexport.ui

import org.lansaza.api.preset.PresetInfo

/**
 * Events for the Preset Export UI.
 */
sealed class PresetExportEvent {
    object OnBackPressed : PresetExportEvent()

    data class OnExportModeSelected(val mode: ExportMode) : PresetExportEvent()

    /**
     * Both fields have defaults, so a plain press carries a null overwrite choice and does not ask
     * to remember it.
     */
    data class OnExportPressed(
        val overwriteIfExists: Boolean? = null,
        val rememberOverwriteSelection: Boolean = false
    ) : PresetExportEvent()

    data class OnImageOptionsChanged(val imageOptions: ImageOptions) : PresetExportEvent()

    object OnSaveRequested : PresetExportEvent()
    object OnCloseRequested : PresetExportEvent()

    data class OnPresetInfoChanged(val presetInfo: PresetInfo) : PresetExportEvent()

    data class OnReadOnlyChanged(val readOnly: Boolean) : PresetExportEvent()

    /**
     * The type is nullable, so null can be sent here as well as ExportDialog.Dismissed.
     */
    data class OnShowDialog(val dialog: ExportDialog?) : PresetExportEvent()
}
