/*
 * Describes one icon collection: its id, name, icon count, sample names, optional category and
 * version, and its source.
 */
package org.lansaza.feature.icons

data class IconCollectionInfo(
    val id: String,
    val name: String,
    val total: Int,
    val samples: List<String>,
    val category: String? = null,
    val palette: Boolean? = false,
    val version: String? = null,
    val source: IconCollectionSource,
    val companion: String? = null
)
