package org.lansaza.lib.loader.presetimport.ui

import android.net.Uri
import org.lansaza.config.variants.PresetVariant

/**
 * Sealed, so a when over results can be exhaustive without an else branch.
 */
internal sealed class PresetImportResult {

    /**
     * Import failed with the given error.
     */
    data class Failed(val throwable: Throwable) : PresetImportResult()

    /**
     * A single shared instance that carries no data.
     */
    object IdleResult : PresetImportResult()

    /**
     * The target preset must be overwritten, confirmation is required.
     */
    data class RequestOverwrite(
        val targetPresetUri: Uri,
        val fileName: String,
        val presetVariant: PresetVariant,
    ) : PresetImportResult()

    /**
     * The preset has been imported.
     */
    data class Success(val targetPresetUri: Uri) : PresetImportResult()
}
