/*
 * Narrows a list of font groups by search text, then by one chosen option from each of the three
 * filter groups kept in the companion object. The groups are applied in a fixed order: source,
 * style, then sort. Each option can reorder the list and then drop entries, and it can use the set
 * of recent font URIs to do so. The work runs on the default dispatcher, so callers may invoke it
 * from the main thread.
 */
package org.lansaza.lib.fontpicker.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupFilter
import org.lansaza.lib.fontpicker.model.FontPickerFilter
import r8.R

/**
 * Repository for managing and filtering font data based on various criteria, including
 * source, style, search text, and recently used fonts.
 */
class FontFilterRepository {
    /**
     * Shares the companion's list, so its order decides the order in which filters run.
     */
    private val filterGroups = allFilterGroups

    /**
     * Main function to get filtered results based on the provided parameters.
     * Applies filters sequentially.
     */
    suspend fun filterFontGroupsList(
        fontGroupsList: List<FontGroup>,
        activeFilters: Map<String, String>,
        searchText: String?,
        recentFontUris: Set<String>
    ): List<FontGroup> = withContext(Dispatchers.Default) {
        // The search match runs first, so every later filter and sort only sees groups that
        // matched the text.
        var filteredList = fontGroupsList.filter { it.matchesSearch(searchText) }
        // Gives one picker filter per group, looked up by the group's id. A group with no entry in
        // activeFilters passes null to getPickerFilter.
        val pickerFilters = filterGroups.map { filterGroup ->
            filterGroup.getPickerFilter(activeFilters[filterGroup.id])
        }

        logTag()
        // Debug message, built but not logged
        "Filtering text: '$searchText', filters: ${
                pickerFilters.joinToString { "${it.name} " }
            }"

        // The output of each pass feeds the next. Because sort is last, it orders only what source
        // and style kept. Within a pass, the transform runs on the whole list before the predicate
        // drops items.
        for (pickerFilter in pickerFilters) {
            filteredList = pickerFilter.getTransform()(filteredList, recentFontUris)
                .filter { pickerFilter.getFilter()(it, recentFontUris) }
        }

        filteredList
    }

    companion object {
        /**
         * "FILTER_SOURCE" is the key that activeFilters and the saved filter map must use for this
         * group.
         */
        private val sourceFilterGroup = FontGroupFilter(
            "FILTER_SOURCE",
            R.string.action_source,
            listOf(
                FontPickerFilter.SOURCE_ALL,
                FontPickerFilter.SOURCE_BUNDLED,
                FontPickerFilter.SOURCE_SYSTEM,
                FontPickerFilter.SOURCE_DOWNLOADED,
                FontPickerFilter.SOURCE_META_FONTS,
                FontPickerFilter.SOURCE_FAVORITES
            )
        )

        private val styleFilterGroup = FontGroupFilter(
            "FILTER_STYLE",
            R.string.action_style,
            listOf(
                FontPickerFilter.STYLE_CURSIVE,
                FontPickerFilter.STYLE_FUN,
                FontPickerFilter.STYLE_MEDIEVAL,
                FontPickerFilter.STYLE_MONOSPACE,
                FontPickerFilter.STYLE_SANS_SERIF,
                FontPickerFilter.STYLE_SERIF
            )
        )

        /**
         * Unlike the other two groups, this one passes false as an extra argument.
         */
        private val sortFilterGroup = FontGroupFilter(
            "FILTER_SORT",
            R.string.action_sort,
            listOf(
                FontPickerFilter.SORT_DEFAULT,
                FontPickerFilter.SORT_ALPHABETICAL_ASC,
                FontPickerFilter.SORT_ALPHABETICAL_DESC,
                FontPickerFilter.SORT_BY_COUNT
            ),
            false
        )

        /**
         * Reordering this list changes both the filtering sequence and what getAllFilterGroups
         * returns.
         */
        private val allFilterGroups = listOf(
            sourceFilterGroup,
            styleFilterGroup,
            sortFilterGroup
        )

        /**
         * Returns all available filter groups
         */
        fun getAllFilterGroups() = allFilterGroups

        /**
         * Returns the source filter group
         */
        fun getSourceFilterGroup() = sourceFilterGroup
    }
}
