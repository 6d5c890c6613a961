/*
 * Keeps only PackFileEntry entries and titles the section from a string resource. When nothing
 * matches it offers a fixed empty card with an icon, title and description, while the create and
 * import header comes from NamedFilter.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackFileEntry
import org.lansaza.lib.R

/**
 * Backups filter
 */
class BackupsFilter(
    query: String? = null,
    customMatchers: List<String> = emptyList()
) : NamedFilter(NAME, query, customMatchers) {

    override fun getEmptyItem(context: Context): LoaderItem? {
        return EmptyListItemEntry(
            R.drawable.ic_navigation_backups,
            R.string.loader_no_backups_title,
            R.string.loader_no_backups_desc
        )
    }

    override fun getTitle(context: Context): String? {
        return context.getString(R.string.loader_menu_backups)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        // Only the entry's runtime type is checked, so subclasses of PackFileEntry match too, and
        // the context goes unused.
        return entry is PackFileEntry
    }

    companion object {
        const val NAME = "backups"
    }
}
