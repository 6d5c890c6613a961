package org.lansaza.lib.fontpicker.model

import androidx.annotation.StringRes

data class FontPickerFilterGroup(
    val id: String,
    @StringRes val titleResId: Int,
    val filters: List<FontFilter>,
    val filterDisplayedEntries: Boolean = true,
) {
    /**
     * Returns the filter matching the query, or the default one
     */
    fun findFilter(query: String?) = filters.find { it.id == query }
        ?: filters.find { it.isDefault }!!
}
