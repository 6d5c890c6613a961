/*
 * Defines three singleton filters for the icon pack picker. Two of them narrow the list of icon
 * collections and one orders it. Each filter builds the choices shown to the user, starting with a
 * default option and followed by its own values, and the chosen value string is later passed to
 * matches or compare. A null or empty selection lets every collection through. Equality and hash
 * codes depend only on the filter's type.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.content.Context
import java.util.Locale
import kotlin.random.Random
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.lib.R

sealed class IconPackFilterBase : IconPackFilter {

    object SourceFilter : IconPackFilterBase() {
        override fun buildOptions(context: Context, packs: List<IconCollectionInfo>): List<IconPackPickerUIFilterValue> {
            // Option values are lowercased enum names, which matches resolves back without regard
            // to case.
            return listOf(getDefaultOption(context)) +
                IconCollectionSource.entries.map { source ->
                    IconPackPickerUIFilterValue(
                        value = source.name.lowercase(Locale.ROOT),
                        label = source.label(context),
                    )
                }
        }

        override fun matches(
            selectedOption: String?,
            collection: IconCollectionInfo,
        ): Boolean {
            if (selectedOption.isNullOrEmpty()) {
                return true
            }
            // A selection that names no known source rejects every collection instead of showing
            // all of them.
            val type = IconCollectionSource.entries
                .firstOrNull { it.name.lowercase(Locale.ROOT) == selectedOption.lowercase(Locale.ROOT) }
                ?: return false
            return collection.source == type
        }

        override fun equals(other: Any?): Boolean = this === other || other is SourceFilter

        override fun hashCode(): Int = 1711233365

        override fun toString(): String = "Source"
    }

    object CategoryFilter : IconPackFilterBase() {
        override fun buildOptions(context: Context, packs: List<IconCollectionInfo>): List<IconPackPickerUIFilterValue> {
            // Categories are lowercased before distinct, so "Nature" and "nature" become one
            // option shown as "Nature". Collections without a category add no option.
            return listOf(getDefaultOption(context)) +
                packs
                    .mapNotNull { it.category?.lowercase(Locale.ROOT) }
                    .distinct()
                    .sorted()
                    .map { category ->
                        IconPackPickerUIFilterValue(category, category.replaceFirstChar { it.uppercase() })
                    }
        }

        override fun matches(
            selectedOption: String?,
            collection: IconCollectionInfo,
        ): Boolean {
            if (selectedOption.isNullOrEmpty()) {
                return true
            }
            // This is a substring test, so the selection "art" also accepts the category "smart
            // art". A collection with no category is rejected.
            return collection.category?.lowercase(Locale.ROOT)
                ?.contains(selectedOption.lowercase(Locale.ROOT)) ?: false
        }

        override fun equals(other: Any?): Boolean = this === other || other is CategoryFilter

        override fun hashCode(): Int = 2121942968

        override fun toString(): String = "Category"
    }

    object SortFilter : IconPackFilterBase() {
        /**
         * The seed is picked once, when the object is first used, so the random order stays fixed
         * within a process and changes between runs.
         */
        private val randomSeed = Random.nextInt()

        /**
         * The id's hash mixed with the seed seeds a fresh generator, and that generator's first
         * int becomes the id's fixed key.
         */
        private fun randomKey(id: String): Int = Random(id.hashCode() xor randomSeed).nextInt()

        /**
         * The value "default" is also the first entry that buildOptions returns.
         */
        override fun getDefaultOption(context: Context): IconPackPickerUIFilterValue {
            return IconPackPickerUIFilterValue(
                value = "default",
                label = context.getString(R.string.sort_default),
            )
        }

        override fun buildOptions(context: Context, packs: List<IconCollectionInfo>): List<IconPackPickerUIFilterValue> {
            return listOf(
                IconPackPickerUIFilterValue("default", context.getString(R.string.sort_default)),
                IconPackPickerUIFilterValue("alpha", context.getString(R.string.sort_alpha)),
                IconPackPickerUIFilterValue("alphar", context.getString(R.string.sort_alphar)),
                IconPackPickerUIFilterValue("random", context.getString(R.string.sort_random)),
                IconPackPickerUIFilterValue("recent", context.getString(R.string.sort_recent)),
            )
        }

        override fun compare(
            sortOption: String?,
            recent: Set<String>,
            a: IconCollectionInfo,
            b: IconCollectionInfo,
        ): Int {
            return when (sortOption) {
                "alpha" -> return a.name.compareTo(b.name, ignoreCase = true)
                "alphar" -> return b.name.compareTo(a.name, ignoreCase = true)
                "random" -> randomKey(a.id).compareTo(randomKey(b.id)).let {
                    // When keys are equal, id order breaks the tie, so different ids never compare
                    // as equal.
                    if (it != 0) it else a.id.compareTo(b.id)
                }
                // Default order puts recently used packs first
                else -> when {
                    // Every other option, including "recent" and null, lands here. A tie returns
                    // 0, so a stable sort keeps the input order within the recent group and within
                    // the non-recent group.
                    recent.contains(a.id) && recent.contains(b.id) -> 0
                    recent.contains(a.id) -> -1
                    // With recent = {"b"}, comparing a to b gives 1, so b sorts first.
                    recent.contains(b.id) -> 1
                    else -> 0
                }
            }
        }

        override fun equals(other: Any?): Boolean = this === other || other is SortFilter

        override fun hashCode(): Int = 658763096

        override fun toString(): String = "Sort"
    }
}
