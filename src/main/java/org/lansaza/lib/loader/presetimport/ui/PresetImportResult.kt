package org.lansaza.lib.loader.presetimport.ui

import android.net.Uri
import org.lansaza.config.variants.PresetVariant

/**
 * Sealed, so a when over results can be exhaustive without an else branch.
 */
sealed class PresetImportResult {

    /**
     * Import failed with the given error.
     */
    data class FailedResult(val failure: Throwable) : PresetImportResult()

    /**
     * A single shared instance that carries no data.
     */
    object IdleResult : PresetImportResult()

    /**
     * The target preset must be overwritten, confirmation is required.
     */
    data class RequestOverwrite(
        val uri: Uri,
        val name: String,
        val variant: PresetVariant,
    ) : PresetImportResult()

    /**
     * The preset has been imported.
     */
    data class SuccessResult(val uri: Uri) : PresetImportResult()
}
