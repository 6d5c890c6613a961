/*
 * Lists the font files bundled in the app's assets "fonts" folder and groups them into LOCAL
 * FontGroup entries keyed by the family name FontGroup derives from each file name. Each file
 * becomes a variant whose URI points at its asset path.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import java.io.IOException
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.storage.StorageUri

class AssetFontSource : FontSource {

    @Throws(IOException::class)
    override suspend fun listFonts(context: Context): List<FontGroup> {
        val fonts = mutableMapOf<String, FontGroup>()
        // A null asset listing gives an empty result. The suffix check is case-sensitive, so a
        // file ending in ".TTF" is skipped.
        context.assets.list("fonts")
            ?.filter { it.endsWith(".ttf") || it.endsWith(".otf") }
            ?.forEach { fontFile ->
                val uri = StorageUri.assetsUri("fonts/$fontFile").toString()
                val fontName = FontGroup.nameFromPath(fontFile)
                val fontStyle = FontGroup.styleFromPath(fontFile)

                // The first file of a family starts a group with one variant. Each later file
                // replaces that group with a copy holding one more variant, so two files of one
                // family end up as one group with two variants.
                if (!fonts.keys.contains(fontName)) {
                    fonts[fontName] = FontGroup(
                        family = fontName,
                        source = FontGroupSource.LOCAL,
                        variants = listOf(FontGroupVariant(fontStyle, uri))
                    )
                } else {
                    fonts[fontName]?.let { group ->
                        val newVariants = group.variants.toMutableList().apply {
                            add(FontGroupVariant(fontStyle, uri))
                        }
                        fonts[fontName] = group.copy(variants = newVariants)
                    }
                }
            }

        return fonts.values.toList()
    }
}
