/*
 * Holds one icon collection's metadata as read from Iconify data, and turns it into the app's
 * source-neutral collection info.
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource

/**
 * Information about a icon collection
 */
@Keep
@Suppress("MemberVisibilityCanBePrivate")
data class IconifyCollection(
    val name: String,
    val total: Int,
    val author: IconifyCollectionAuthor,
    val license: IconifyCollectionAuthor?,
    val samples: List<String>,
    val height: Int,
    val category: String,
    val palette: Boolean,
    val tags: List<String>? = null,
    val version: String? = null,
) {
    /**
     * The collection does not carry its own id, so the caller supplies it; author, license, height
     * and tags are dropped, and the source is always ICONIFY.
     */
    fun toCollectionInfo(id: String) =
        IconCollectionInfo(id, name, total, samples, category, palette, version, IconCollectionSource.ICONIFY)
}
