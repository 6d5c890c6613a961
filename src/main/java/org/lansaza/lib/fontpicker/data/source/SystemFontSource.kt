/*
 * Groups font files from fixed system font directories into SYSTEM-tagged FontGroups.
 * groupFontFiles skips directories that a device lacks, so the path list needs no check per
 * device.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource

class SystemFontSource : BaseFontSource() {

    override suspend fun listFonts(context: Context): List<FontGroup> {
        return groupFontFiles(systemFontDirs, FontGroupSource.SYSTEM)
    }

    companion object {
        private val systemFontDirs = listOf(
            "/system/fonts",
            "/system/font",
            "/data/fonts"
        )
    }
}
