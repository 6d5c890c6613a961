package org.lansaza.lib.fontpicker.provider

import android.graphics.Typeface
import androidx.compose.ui.text.font.FontFamily
import java.io.File

/**
 * Fetches font files by their URI (file, asset, content or web) and loads them.
 */
interface FontProvider : FontFamilyProvider {
    suspend fun downloadFile(url: String): Result<File>

    suspend fun prefetchFont(url: String)

    suspend fun loadTypeface(url: String): Result<Typeface>

    override suspend fun loadFontFamily(url: String): FontFamily? =
        loadTypeface(url).getOrNull()?.let { FontFamily(it) }
}
