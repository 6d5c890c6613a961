package org.lansaza.lib.loader.presetimport.ui

import android.net.Uri
import androidx.compose.ui.graphics.painter.Painter
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant

/**
 * In this screen, preset import logic can be in any of these states.
 */
sealed class PresetImportStatus {
    /**
     * If there is an error report it here.
     */
    data class FailedStatus(val exception: Throwable) : PresetImportStatus()

    /**
     * Initial loading
     */
    object LoadingStatus : PresetImportStatus()

    /**
     * Ready to import presets
     */
    data class ReadyStatus(
        val uri: Uri,
        val variant: PresetVariant = PresetVariant.findByFileNameOrDefault(uri.lastPathSegment),
        val presetInfo: PresetInfo?,
        val thumbnail: Painter?,
    ) : PresetImportStatus() {
        /**
         * Fixed when the instance is built; copy() builds a new one, so this stays in step. False
         * while either the info or the thumbnail is missing.
         */
        val ready: Boolean = presetInfo != null && thumbnail != null
    }
}
