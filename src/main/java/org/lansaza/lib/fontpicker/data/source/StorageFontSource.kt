/*
 * Builds a list of font families from a fonts directory under the given storage root, or under the
 * device config root when none is given. Every file found by the walk that ends in .ttf or .otf
 * becomes a variant. Files are grouped by the family name parsed from the filename and tagged with
 * the style parsed from the same name. If the root or the fonts folder is missing, the safe-call
 * chain skips the walk and an empty list is returned.
 */
package org.lansaza.lib.fontpicker.data.source

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.findDirectory
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.walkDocumentFiles
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.storage.DataSourceUris

/**
 * Fetches fonts from kustom storage
 */
internal class StorageFontSource(private val storage: DocumentFile? = null) : FontSource {
    override suspend fun fetchFonts(context: Context): List<FontGroup> {
        // Keyed by family name, so files of one family are merged even when they sit in different
        // subfolders. The result order follows the HashMap, not the walk order.
        val groups = HashMap<String, FontGroup>()
        val folder = "fonts"
        (storage ?: DeviceConfig.get(context).findRoot())
            ?.findDirectory(folder)
            ?.walkDocumentFiles { _, pathSegments ->
                val filename = pathSegments.last()
                // Built for every walked entry before the extension check. For example, segments
                // Roboto and Roboto-Bold.ttf give the path fonts/Roboto/Roboto-Bold.ttf.
                val uri = DataSourceUris.fromPath("$folder/${pathSegments.joinToString("/")}")
                        .toString()
                // The true argument makes the match ignore case, so .TTF and .Otf files are also
                // accepted.
                if (filename.endsWith(".ttf", true) || filename.endsWith(
                        ".otf",
                        true
                    )
                ) {
                    val family = FontGroup.nameFromPath(filename)
                    val style = FontGroup.styleFromPath(filename)
                    AppLog.debug(logTag(), "Found in $pathSegments font $family:$style")
                    if (!groups.keys.contains(family)) {
                        groups[family] = FontGroup(
                            family = family,
                            variants = listOf(
                                FontGroupVariant(
                                    name = style,
                                    uri = uri
                                )
                            ),
                            source = FontGroupSource.LOCAL,
                        )
                    } else {
                        groups[family]?.apply {
                            // variants is copied into a mutable list, the new variant is appended
                            // and the group is replaced via copy. Duplicate style names are not
                            // removed.
                            groups[family] = copy(
                                variants = variants.toMutableList().apply {
                                    add(FontGroupVariant(name = style, uri = uri))
                                }
                            )
                        }
                    }
                }
            }
        return groups.values.toList()
    }

}
