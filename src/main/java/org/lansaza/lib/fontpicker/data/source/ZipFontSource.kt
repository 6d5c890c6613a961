/*
 * Reads a zip archive and groups the font entries inside it by derived family name, tagged PRESET.
 * Each variant URI combines the archive's absolute path with the entry name, so fonts are
 * addressed inside the archive and are not extracted. An archive that is null, missing, not a file
 * or unreadable gives an empty list.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.storage.StorageUri

class ZipFontSource(private val file: File?) : FontSource {
    @Throws(IOException::class)
    override suspend fun listFonts(context: Context): List<FontGroup> {
        val fonts = mutableMapOf<String, FontGroup>()
        // The checks run before the archive is opened, so a bad file gives an empty list without
        // opening anything. use closes the ZipFile even when grouping throws. A corrupt archive
        // can still make ZipFile throw an IOException.
        file?.takeIf { it.exists() && it.isFile && it.canRead() }?.let { file ->
            ZipFile(file).use { zip ->
                zip.entries()
                    .toList()
                    .filter { it.name.endsWith(".ttf") || it.name.endsWith(".otf") }
                    .forEach { fontFile ->
                        val uri = StorageUri.archiveUri(file.absolutePath, fontFile.name).toString()
                        val fontName = FontGroup.nameFromPath(fontFile.name)
                        val fontStyle = FontGroup.styleFromPath(fontFile.name)

                        // A second entry mapping to the same family name adds a variant to a
                        // copied group instead of creating a new group.
                        if (!fonts.keys.contains(fontName)) {
                            fonts[fontName] = FontGroup(
                                family = fontName,
                                source = FontGroupSource.PRESET,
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
            }
        }
        return fonts.values.toList()
    }
}
