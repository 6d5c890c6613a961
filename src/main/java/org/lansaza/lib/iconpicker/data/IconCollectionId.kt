/*
 * Identifies an icon collection: Iconify collections by id alone, and font-icon collections by
 * name and id.
 */
package org.lansaza.lib.iconpicker.data

sealed class IconCollectionId {
    abstract val id: String

    data class IconifyCollectionId(override val id: String) : IconCollectionId()

    data class FontIconCollectionId(val name: String, override val id: String) : IconCollectionId()
}
