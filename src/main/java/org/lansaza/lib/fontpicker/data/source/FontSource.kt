package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import org.lansaza.lib.fontpicker.model.FontGroup

/**
 * One place fonts are listed from.
 */
interface FontSource {
    suspend fun listFonts(context: Context): List<FontGroup>
}
