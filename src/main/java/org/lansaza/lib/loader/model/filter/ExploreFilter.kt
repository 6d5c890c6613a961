/*
 * Accepts preset entries, APK preset packs and standalone featured items, and is the only filter
 * in this package that overrides isSearchable to report true. Its header with create and import
 * buttons comes from NamedFilter.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackPresetEntry
import org.lansaza.lib.loader.data.StandaloneFeaturedItem
import org.lansaza.lib.R

/**
 * Explore filter
 */
class ExploreFilter(
    query: String? = null,
    customMatchers: List<String> = emptyList()
) : NamedFilter(NAME, query, customMatchers) {

    override val isSearchable: Boolean
        get() = true

    override fun getTitle(context: Context): String? {
        return context.getString(R.string.loader_menu_explore)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        // Any one of the three types is enough, and `is` also accepts their subclasses.
        return entry is PackPresetEntry
                || entry is APKPresetPack
                || entry is StandaloneFeaturedItem
    }

    companion object {
        const val NAME = "explore"
    }
}
