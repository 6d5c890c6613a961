package org.lansaza.lib.iconpicker.pack.ui

import android.content.Context
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.lib.R

/**
 * A filter of the icon pack list: the options it offers, which packs an option keeps and how it
 * orders them.
 */
interface IconPackFilter {
    /**
     * The option that keeps every pack.
     */
    fun getDefaultOption(context: Context): IconPackPickerUIFilterValue =
        IconPackPickerUIFilterValue(value = "", label = context.getString(R.string.icon_pack_filter_all))

    fun buildOptions(context: Context, packs: List<IconCollectionInfo>): List<IconPackPickerUIFilterValue>

    fun matches(selectedOption: String?, collection: IconCollectionInfo): Boolean = true

    fun compare(sortOption: String?, recent: Set<String>, a: IconCollectionInfo, b: IconCollectionInfo): Int = 0
}
