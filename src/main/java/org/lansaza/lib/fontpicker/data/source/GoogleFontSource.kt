/*
 * Fetches the web font catalogue as JSON and maps each item to a GOOGLE FontGroup with its family,
 * its category and one variant per listed style. Each variant points at the URL found for that
 * style in the item's "files" object. A parsed result is kept in memory for the life of the
 * instance.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import com.google.gson.JsonObject
import org.lansaza.http.KustomHttp
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.lib.serialization.getArrayProperty

class GoogleFontSource : FontSource {

    /**
     * Holds the last parsed list. An empty list counts as cached, while a failed parse leaves the
     * field null, so the next call fetches again.
     */
    private var cachedFonts: List<FontGroup>? = null

    @Throws
    override suspend fun listFonts(context: Context): List<FontGroup> {
        val fonts = cachedFonts
        if (fonts != null) {
            return fonts
        }

        // If parsing yields no object or no "items" array, the chain becomes null, which is stored
        // as the cache and then turned into an empty list.
        return KustomHttp.createForUrl(context, FONTS_URL)
            .parseJsonObject()
            ?.getArrayProperty("items")
            ?.map {it as JsonObject}
            ?.map { fontObject ->
                FontGroup(
                    family = fontObject.get("family").asString,
                    category = fontObject.get("category").asString,
                    source = FontGroupSource.GOOGLE,
                    variants =
                    fontObject.getAsJsonArray("variants")
                        .map { it.asString }
                        .map { FontGroupVariant(it, fontObject.getAsJsonObject("files").get(it).asString) }
                        .toList()
                )
            }
            ?.toList()
            .also { cachedFonts = it }
            ?: emptyList()
    }

    companion object {
        private const val FONTS_URL = "https://www.googleapis.com/webfonts/v1/webfonts?key=YOUR_API_KEY"
    }
}
