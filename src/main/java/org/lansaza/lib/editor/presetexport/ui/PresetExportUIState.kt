/*
 * Holds immutable state for the preset export screen. Derived properties compute the output size,
 * aspect ratio, file name and folder path from presetInfo, imageOptions and presetVariant.
 */
package org.lansaza.lib.editor.presetexport.ui

import androidx.annotation.DrawableRes
import errors.ErrorMessage
import errors.ErrorSource
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.auth.AuthUser
import org.lansaza.lib.R
import org.lansaza.lib.editor.preview.widget.PresetPreviewState
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.utils.FileHelper
data class PresetExportUIState(
    val isPro: Boolean = false,
    val exportedModule: LayerModule? = null,
    val previewState: PresetPreviewState? = null,
    val presetInfo: PresetInfo = PresetInfo(""),
    val imageOptions: ImageOptions = ImageOptions(),
    val presetVariant: PresetVariant = BuildEnv.get().productFlavor,
    val shownDialog: ExportDialog? = null,
    val readOnly: Boolean = false,
    val readOnlyAvailable: Boolean = true,
    val loggedInUser: AuthUser? = null,
    val exportMode: ExportMode = ExportMode.PRESET,
    @DrawableRes val loginIconRes: Int = R.drawable.ic_login,
    override val errorMessages: List<ErrorMessage> = emptyList()
) : ErrorSource {

    /**
     * Width divided by height of the preset, so 1920x1080 gives about 1.78. It falls back to 1
     * when either side is zero, which avoids dividing by zero.
     */
    val aspectRatio: Float
        get() = if (presetInfo.width != 0 && presetInfo.height != 0) {
            presetInfo.width.toFloat() / presetInfo.height
        } else {
            1f
        }

    // Valid when the preset has a name and the file name has a non-empty part before the first dot
    val hasValidFileName: Boolean
        get() {
            if (presetInfo.title.isBlank()) return false
            // Splitting on dots keeps the text before the first dot, so "a.png" gives "a". A name
            // starting with a dot yields an empty part and fails the check.
            val nameWithoutExtension = fileName.split(".").firstOrNull().orEmpty()
            return nameWithoutExtension.length >= 1
        }

    /**
     * Blank titles become "untitled" before sanitizing with the variant's extension.
     */
    val fileName: String
        get() = FileHelper.sanitizeFileName(
            presetInfo.title.nullIfBlank() ?: "untitled",
            presetVariant.fileExtension
        )

    /**
     * Relative path built from the variant's folder name.
     */
    val outputPath: String
        get() = "./${presetVariant.folderName}"

    /**
     * A zero imageOptions height means no override, so the preset's own height is used.
     */
    val height: Int
        get() = if (imageOptions.heightValue == 0) presetInfo.height else imageOptions.heightValue

    /**
     * Zero means no override, as with height.
     */
    val width: Int
        get() = if (imageOptions.widthValue == 0) presetInfo.width else imageOptions.widthValue
}
