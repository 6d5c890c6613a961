package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.R

/**
 * Pack list filter
 */
class PackListFilter : FilterChain("pack_list") {

    /**
     * Fixed and enabled but never active. It has no header or empty card, so it shows nothing when
     * no APKPresetPack matches.
     */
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
        return context.getString(R.string.loader_section_packs)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        return entry is APKPresetPack
    }
}
