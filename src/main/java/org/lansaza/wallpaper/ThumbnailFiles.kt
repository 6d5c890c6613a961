package org.lansaza.wallpaper

import android.content.Context
import java.io.File
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.storage.FileStorage

/**
 * The wallpaper's preview thumbnail, where PresetEditor saves it on each save
 */
object ThumbnailFiles {
    fun thumbnailFile(context: Context): File =
        FileStorage.forConfig(PresetSpace(PresetVariant.wallpaper, 0)).resolveFile(context, "preview.png")
}
