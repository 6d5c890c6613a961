/*
 * Holds an Iconify collection's icon listing and turns it into IconCollectionIcons, leaving out
 * the hidden list and inverting the char map.
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import org.lansaza.feature.icons.IconCollectionIcons

@Keep
@Suppress("MemberVisibilityCanBePrivate")
data class IconifyCollectionIcons(
    val prefix: String,
    val total: Int,
    val title: String?,
    val uncategorized: List<String>?,
    val categories: Map<String, List<String>>?,
    val hidden: List<String>?,
    val aliases: Map<String, String>?,
    val chars: Map<String, String>?,
) {
    /*
     * Convert char entries to actual ints
    */
    fun toCollectionIcons(): IconCollectionIcons {
        // Each hex key mapped to an icon name is flipped to name to Int, e.g. "e001" to "home"
        // becomes "home" to 57345; a key that is not hex throws NumberFormatException, a name
        // repeated under two keys keeps the later code, and null chars stays null.
        val mappedChars = chars?.map { (k, v) -> v to k.toInt(16) }?.toMap()
        return IconCollectionIcons(
            prefix,
            total,
            title,
            uncategorized,
            categories,
            aliases,
            mappedChars,
        )
    }
}
