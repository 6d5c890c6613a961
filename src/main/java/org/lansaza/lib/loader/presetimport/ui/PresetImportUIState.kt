package org.lansaza.lib.loader.presetimport.ui

/**
 * UI state for PresetImport screen.
 * See also [PresetImportStatus].
 */
data class PresetImportUiState(
    val status: PresetImportStatus = PresetImportStatus.LoadingStatus,
    val showDebugMenu: Boolean = false,
)
