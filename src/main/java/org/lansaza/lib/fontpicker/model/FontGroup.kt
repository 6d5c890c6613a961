package org.lansaza.lib.fontpicker.model

import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.LocaleList
import org.lansaza.lib.extensions.normalizeForMatch
import java.util.Locale

data class FontGroup(
    /**
     * The font family name
     */
    val family: String,
    /**
     * The font category name
     */
    val category: String = "",
    /**
     * The origin of the font type [FontGroupSource]
     */
    val source: FontGroupSource,
    /**
     * The list of variants of this font
     */
    val variants: List<FontGroupVariant>
) {
    /**
     * The unique font identifier of this group
     */
    val key by lazy {
        String.format(
            "%s:%s:%s",
            source,
            family,
            category
        ).lowercase()
    }

    /**
     * The default variant, which could be a regular one, if exists or the first one in the list
     */
    val defaultVariant by lazy {
        variants.find {
            it.name == "regular"
        } ?: variants.first()
    }

    companion object {
        /**
         * Extracts the font name from a file path
         */
        fun nameFromPath(path: String) =
            path.split('/').last().substringBeforeLast(".")
                .split('-').first()

        /**
         * Extracts the style from a file path, "regular" when there is none
         */
        fun styleFromPath(path: String) =
            path.split('/').last().substringBeforeLast(".")
                .split('-').getOrNull(1)?.lowercase(Locale.getDefault()) ?: "regular"
    }

    /**
     * Builds the file name of the given variant of this font
     */
    fun buildFileName(fontGroupVariant: FontGroupVariant): String {
        val uri = fontGroupVariant.uri
        val ext = uri.split(".").last()
        val displayName = fontGroupVariant.name.takeIf {
            it.lowercase() != "regular"
        }
        val subfix = if (displayName != null) {
            displayName.capitalize(LocaleList.current)
                .filter { it.isLetterOrDigit() }
                .toString().trim().let {
                    "-$it"
                } ?: ""
        } else {
            ""
        }
        return String.format("%s%s.%s", family, subfix, ext)
    }


    fun matchesQuery(query: String?): Boolean {
        if (query == null || query.isBlank()) return true
        val normalizedQuery = query.normalizeForMatch().replace(" ", "")
        return family.normalizeForMatch().replace(" ", "")
            .contains(normalizedQuery, ignoreCase = true)
    }
}
