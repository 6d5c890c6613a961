/*
 * Holds a collection author's name and link from Iconify data.
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep

@Keep
data class IconifyCollectionAuthor(
    val name: String,
    val url: String,
)
