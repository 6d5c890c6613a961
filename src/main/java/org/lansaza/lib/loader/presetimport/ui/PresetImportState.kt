/*
 * Models the import flow as one of three states: idle, an import requested for a chosen file with
 * its variant, or a failure carrying its cause.
 */
package org.lansaza.lib.loader.presetimport.ui

import android.net.Uri
import org.lansaza.config.variants.PresetVariant

sealed class PresetImportState {
    object Idle : PresetImportState()

    data class ImportPressed(
        val uri: Uri,
        val fileName: String,
        val variant: PresetVariant,
    ) : PresetImportState()

    data class ImportFailed(val exception: Throwable) : PresetImportState()
}
