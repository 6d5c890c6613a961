/*
 * Extends FilterChain directly, with the fixed name "featured", rather than going through
 * NamedFilter. It matches only ProFeaturedItem entries, reports itself fixed and enabled but not
 * active, and returns null for both header and empty item. Only the section title and the matched
 * entries are left.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.ProFeaturedItem
import org.lansaza.lib.R

class FeaturedFilter : FilterChain("featured") {

    override val isFixed: Boolean
        get() = true

    override val isActive: Boolean
        get() = false

    override val isEnabled: Boolean
        get() = true

    override fun getHeader(context: Context): LoaderItem? {
        return null
    }

    override fun getEmptyItem(context: Context): LoaderItem? {
        return null
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.loader_section_packs_featured)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        return entry is ProFeaturedItem
    }
}
