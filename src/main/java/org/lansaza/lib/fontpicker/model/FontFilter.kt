/*
 * Defines a fixed set of font list filters, whose ids start with SOURCE_, STYLE_ or SORT_. Source
 * and style choices set only itemFilter, which tests one group's source, the scheme of its variant
 * URIs or its lowercased variant names. Sort choices set only listFilter, which returns a
 * reordered copy of the list. Each prefix has exactly one choice marked isDefault (sourceAll,
 * styleAll, sortName), and those keep every font or sort by name.
 */
package org.lansaza.lib.fontpicker.model

import androidx.annotation.StringRes
import org.lansaza.lib.R

/**
 * One choice of a [FontPickerFilterGroup]: [listFilter] reshapes the whole list (sorting), then
 * [itemFilter] keeps single groups. Both get the recently used font keys.
 */
class FontFilter(
    val id: String,
    @StringRes val name: Int,
    val isDefault: Boolean = false,
    val itemFilter: (FontGroup, Set<String>) -> Boolean = { _, _ -> true },
    val listFilter: (List<FontGroup>, Set<String>) -> List<FontGroup> = { fonts, _ -> fonts },
) {
    // The helpers below build the itemFilter lambdas. Each lambda ignores the recent-keys
    // argument.
    companion object {
        /**
         * Passes when the source matches and, if a scheme is given, at least one variant URI
         * starts with "scheme:". For example, "file:/fonts/a.ttf" passes sourceSdCard but not
         * sourceAssets. With a null scheme, only the source is compared.
         */
        private fun bySource(source: FontGroupSource, scheme: String? = null): (FontGroup, Set<String>) -> Boolean =
            { font, _ ->
                font.source == source &&
                    (scheme == null || font.variants.any { it.uri.startsWith("$scheme:") })
            }

        /**
         * Passes when any variant's lowercased name matches. A group with no variants never
         * passes.
         */
        private fun byVariant(match: (String) -> Boolean): (FontGroup, Set<String>) -> Boolean =
            { font, _ -> font.variants.any { match(it.name.lowercase()) } }

        /**
         * Matches "bold", "semibold" or a name that begins with 700.
         */
        private fun isBold(name: String) = name.contains("bold") || name.startsWith("700")
        private fun isItalic(name: String) = name.contains("italic")
        /**
         * Also matches "light" and names that begin with 100, 200 or 300. For example, "300italic"
         * counts as both thin and italic.
         */
        private fun isThin(name: String) =
            name.contains("thin") || name.contains("light") || name.startsWith("100") ||
                name.startsWith("200") || name.startsWith("300")

        /**
         * No itemFilter is given, so the default lambda keeps every group.
         */
        val sourceAll = FontFilter("SOURCE_ALL", R.string.filter_all, isDefault = true)
        val sourceSystem = FontFilter("SOURCE_SYSTEM", R.string.font_source_system, itemFilter = bySource(FontGroupSource.SYSTEM))
        val sourceAssets = FontFilter("SOURCE_ASSETS", R.string.font_source_assets, itemFilter = bySource(FontGroupSource.LOCAL, "assets"))
        val sourceSdCard = FontFilter("SOURCE_SDCARD", R.string.font_source_sdcard, itemFilter = bySource(FontGroupSource.LOCAL, "file"))
        val sourceDocument = FontFilter("SOURCE_DOCUMENT", R.string.font_source_document, itemFilter = bySource(FontGroupSource.LOCAL, "content"))
        val sourcePreset = FontFilter("SOURCE_PRESET", R.string.font_source_preset, itemFilter = bySource(FontGroupSource.PRESET))
        val sourceGoogle = FontFilter("SOURCE_GOOGLE", R.string.font_source_google, itemFilter = bySource(FontGroupSource.GOOGLE))

        val styleAll = FontFilter("STYLE_ALL", R.string.filter_all, isDefault = true)
        val styleRegular = FontFilter("STYLE_REGULAR", R.string.font_style_regular, itemFilter = byVariant { it == "regular" })
        val styleBold = FontFilter("STYLE_BOLD", R.string.font_style_bold, itemFilter = byVariant { isBold(it) })
        val styleItalic = FontFilter("STYLE_ITALIC", R.string.font_style_italic, itemFilter = byVariant { isItalic(it) })
        /**
         * One variant must match both tests, such as "bolditalic" or "700italic". A group with a
         * bold variant and a separate italic variant does not pass.
         */
        val styleBoldItalic = FontFilter("STYLE_BOLD_ITALIC", R.string.font_style_bold_italic, itemFilter = byVariant { isBold(it) && isItalic(it) })
        val styleThin = FontFilter("STYLE_THIN", R.string.font_style_thin, itemFilter = byVariant { isThin(it) })
        /**
         * A group is kept only when none of its variants is regular, bold, italic or thin. A group
         * with no variants is always kept, because none is true on an empty list.
         */
        val styleOther = FontFilter(
            "STYLE_OTHER", R.string.font_style_other,
            itemFilter = { font, _ ->
                font.variants.none { v ->
                    v.name.lowercase().let { it == "regular" || isBold(it) || isItalic(it) || isThin(it) }
                }
            },
        )

        /**
         * Lowercasing makes the sort ignore case, so "arial" and "Arial" sort together.
         */
        val sortName = FontFilter(
            "SORT_NAME", R.string.sort_alpha, isDefault = true,
            listFilter = { fonts, _ -> fonts.sortedBy { it.family.lowercase() } },
        )
        /**
         * For example, with recent = {b, a} and fonts [a, c, b], the indices are 1, MAX and 0,
         * giving [b, a, c]. The order of the Set's iteration defines what "recent order" means.
         */
        val sortRecent = FontFilter(
            "SORT_RECENT", R.string.sort_recent,
            // Recent keys first, in their recent order; the others keep their order after them.
            listFilter = { fonts, recent ->
                val order = recent.toList()
                fonts.sortedBy { font -> order.indexOf(font.key).let { if (it < 0) Int.MAX_VALUE else it } }
            },
        )
        /**
         * Groups with the most variants come first. sortedByDescending is stable, so equal counts
         * keep their incoming order.
         */
        val sortSize = FontFilter(
            "SORT_SIZE", R.string.font_sort_size,
            listFilter = { fonts, _ -> fonts.sortedByDescending { it.variants.size } },
        )
        /**
         * Enum values compare by declaration order, so LOCAL comes before SYSTEM, PRESET and
         * GOOGLE. Within a source, groups are sorted by family name without regard to case.
         */
        val sortType = FontFilter(
            "SORT_TYPE", R.string.font_sort_type,
            listFilter = { fonts, _ -> fonts.sortedWith(compareBy({ it.source }, { it.family.lowercase() })) },
        )
    }
}
