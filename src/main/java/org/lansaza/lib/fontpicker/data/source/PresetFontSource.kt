/*
 * Lists fonts from the fonts directory of the given preset space's file storage, grouped by
 * BaseFontSource and tagged PRESET instead of the default LOCAL.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import org.lansaza.config.PresetSpace
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.storage.FileStorage

class PresetFontSource(
    private val spaceId: PresetSpace
) : BaseFontSource() {

    override suspend fun listFonts(context: Context): List<FontGroup> {
        return groupFontFiles(
            paths = listOf(FileStorage.create(spaceId).getFontsDir(context).absolutePath),
            source = FontGroupSource.PRESET
        )
    }
}
