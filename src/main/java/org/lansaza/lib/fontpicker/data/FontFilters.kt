/*
 * Narrows a list of font groups by a text query and then by one chosen filter from each of three
 * groups: source, style and sort. The companion builds these groups once, and every instance holds
 * the same shared list. filterFonts runs on the Default dispatcher. It matches the query first,
 * then applies each group's selected filter in group order, so each filter works on what the
 * previous one returned.
 */
package org.lansaza.lib.fontpicker.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.model.FontFilter
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontPickerFilterGroup
import org.lansaza.lib.R

class FontFilters() {
    private val filters: List<FontPickerFilterGroup> = allFilters

    suspend fun filterFonts(
        fonts: List<FontGroup>,
        appliedFilters: Map<String, String>,
        text: String?,
        userFavorites: Set<String>
    ): List<FontGroup> {
        return withContext(Dispatchers.Default) {
            var result = fonts.filter { font -> font.matchesQuery(text) }
            // appliedFilters maps a group id to a filter id, and a missing id reaches findFilter
            // as null. The result has one entry per group, in source, style, sort order.
            val selected = this@FontFilters.filters.map { group ->
                group.findFilter(appliedFilters[group.id])
            }
            // Summary of the selected filters; the value is not used
            logTag
            selected.joinToString(transform = { filter -> filter.id + " " })
            for (filter in selected) {
                // listFilter receives the whole current list, then itemFilter tests each remaining
                // font; both are given userFavorites.
                result = filter.listFilter(result, userFavorites)
                    .filter { font -> filter.itemFilter(font, userFavorites) }
            }
            result
        }
    }

    companion object {
        private val sourceFilter: FontPickerFilterGroup = FontPickerFilterGroup(
            "FILTER_SOURCE",
            R.string.action_source,
            listOf(
                FontFilter.sourceAll,
                FontFilter.sourceSystem,
                FontFilter.sourceAssets,
                FontFilter.sourceSdCard,
                FontFilter.sourceDocument,
                FontFilter.sourcePreset,
                FontFilter.sourceGoogle
            )
        )
        private val styleFilter: FontPickerFilterGroup = FontPickerFilterGroup(
            "FILTER_STYLE",
            R.string.action_style,
            listOf(
                FontFilter.styleAll,
                FontFilter.styleRegular,
                FontFilter.styleBold,
                FontFilter.styleItalic,
                FontFilter.styleBoldItalic,
                FontFilter.styleThin,
                FontFilter.styleOther
            )
        )
        private val sortFilter: FontPickerFilterGroup = FontPickerFilterGroup(
            "FILTER_SORT",
            R.string.action_sort,
            listOf(
                FontFilter.sortName,
                FontFilter.sortRecent,
                FontFilter.sortSize,
                FontFilter.sortType
            ),
            false
        )

        /**
         * This order sets the order in which filterFonts applies the groups.
         */
        val allFilters: List<FontPickerFilterGroup> = listOf(sourceFilter, styleFilter, sortFilter)

        fun getSourceFilter(): FontPickerFilterGroup {
            return sourceFilter
        }
    }
}
