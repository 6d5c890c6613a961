/*
 * Scans two external-storage directories for fonts and returns nothing unless the
 * write-external-storage permission is granted.
 */
package org.lansaza.lib.fontpicker.data.source

import android.annotation.SuppressLint
import android.content.Context
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.fontpicker.model.FontGroup

@Deprecated("Use storage API via DeviceConfig.mainStorage()")
class SdCardFontSource : BaseFontSource() {

    @SuppressLint("MissingPermission", "SdCardPath")
    override suspend fun listFonts(context: Context): List<FontGroup> {
        val prefs = AppPrefs.getInstance(context)

        if (!context.hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return emptyList()
        }

        // first() throws NoSuchElementException when getRequiredPermissions returns an empty list.
        // Directories that do not exist are skipped by groupFontFiles.
        val paths = listOf(
            prefs.getExternalFile(prefs.getRequiredPermissions().first(), "fonts").absolutePath,
            "/sdcard/fonts"
        )

        return groupFontFiles(paths)
    }
}
