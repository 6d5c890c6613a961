/*
 * Lists fonts from a "fonts" folder under a storage-access DocumentFile tree and groups them by
 * derived family name, tagged LOCAL. The tree comes from the constructor or, when none was given,
 * from the device storage setting. If either the tree or its fonts folder is unavailable, the
 * result is an empty list.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.scanFileNames
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.storage.StorageUri

class DocumentFontSource(private val root: DocumentFile? = null) : FontSource {

    @Throws
    override suspend fun listFonts(context: Context): List<FontGroup> {
        val fonts = mutableMapOf<String, FontGroup>()
        // An explicit root takes precedence, and DeviceConfig is consulted only when root is null.
        val storageRoot = root ?: DeviceConfig.get(context).getStorageDocumentFile()

        if (storageRoot != null) {
            val fontsDirectory = storageRoot.findOrCreateDirectory("fonts")

            if (fontsDirectory != null) {
                // Each variant URI is built with StorageUri.extUri from the relative path
                // "fonts/<name>", not from the DocumentFile's own URI. The URI is built before the
                // suffix check, so it is also built for names that are then discarded.
                fontsDirectory.scanFileNames(context)?.forEach { fontFile ->
                    val uri = StorageUri.extUri("fonts/$fontFile").toString()
                    // Unlike the asset and zip sources, this suffix match ignores case, so
                    // "Font.TTF" is accepted.
                    val isFont = fontFile.endsWith(".ttf", ignoreCase = true) || fontFile.endsWith(".otf", ignoreCase = true)
                    if (isFont) {
                        val fontName = FontGroup.nameFromPath(fontFile)
                        val fontStyle = FontGroup.styleFromPath(fontFile)

                        // Grouping works as in the other sources: the first file of a family
                        // creates the group, and each later one replaces it with a copy that has
                        // one more variant.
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
                }
            }
        }

        return fonts.values.toList()
    }
}
