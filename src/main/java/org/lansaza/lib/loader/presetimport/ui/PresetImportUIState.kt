package org.lansaza.lib.loader.presetimport.ui

/**
 * UI state for PresetImport screen.
 * See also [PresetImportStatus].
 */
internal data class PresetImportUIState(
    private val status: PresetImportStatus = PresetImportStatus.LoadingStatus,
    private val isPro: Boolean = false,
) {
    /**
     * Read-only accessors for the private fields, which still drive equals and copy.
     */
    fun isPro() = isPro
    fun getCurrentStatus() = status
}
