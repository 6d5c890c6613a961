/*
 * Shared helper for sources that read fonts from plain directories on the file system. A subclass
 * passes directory paths, and groupFontFiles scans each one without recursing into subfolders. It
 * merges the files into FontGroup entries by derived family name and returns them in the order
 * each family first appears, which the insertion-ordered map from mutableMapOf preserves.
 */
package org.lansaza.lib.fontpicker.data.source

import android.net.Uri
import java.io.File
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant

abstract class BaseFontSource : FontSource {

    /**
     * Groups the font files found in the [paths] directories by family name and style.
     */
    protected fun groupFontFiles(
        paths: List<String>,
        source: FontGroupSource = FontGroupSource.LOCAL,
    ): List<FontGroup> {
        val fonts = mutableMapOf<String, FontGroup>()
        // Paths that are missing or are not directories are dropped silently, and a null listFiles
        // result counts as an empty directory, so bad paths give fewer groups instead of an error.
        paths.map { File(it) }
            .filter { it.exists() && it.isDirectory }
            .flatMap { dir ->
                dir.listFiles()?.filter { it.extension == "ttf" || it.extension == "otf" }
                    ?: emptyList()
            }
            .forEach { file ->
                val fontName = FontGroup.nameFromPath(file.path)
                val fontStyle = FontGroup.styleFromPath(file.path)
                // Variant URIs are file URIs of each font. A repeated family name adds a variant
                // to a copied group instead of creating a second group.
                if (!fonts.keys.contains(fontName)) {
                    fonts[fontName] = FontGroup(
                        family = fontName,
                        source = source,
                        variants = listOf(FontGroupVariant(fontStyle, Uri.fromFile(file).toString()))
                    )
                } else {
                    fonts[fontName]?.let { group ->
                        val newVariants = group.variants.toMutableList().apply {
                            add(FontGroupVariant(fontStyle, Uri.fromFile(file).toString()))
                        }
                        fonts[fontName] = group.copy(variants = newVariants)
                    }
                }
            }
        return fonts.values.toList()
    }

}
