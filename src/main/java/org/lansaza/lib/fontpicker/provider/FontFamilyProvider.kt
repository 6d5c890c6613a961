package org.lansaza.lib.fontpicker.provider

import androidx.compose.ui.text.font.FontFamily

/**
 * Gives the font family a list row previews its sample text with; null keeps the default one.
 */
interface FontFamilyProvider {
    suspend fun loadFontFamily(url: String): FontFamily?
}

/**
 * Used by the previews: every row keeps the default family.
 */
class DefaultFontFamilyProvider : FontFamilyProvider {
    override suspend fun loadFontFamily(url: String): FontFamily? = null
}
