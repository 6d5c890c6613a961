/*
 * Limits the list to loaders that belong to one ContentPack, shows that pack as the header item
 * and uses an empty title.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackItem
import org.lansaza.lib.loader.data.PackLoader

/**
 * Pack filter
 */
class PackFilter(val pack: ContentPack) : FilterChain("pack") {
    override fun getHeader(context: Context): LoaderItem? {
        return PackItem(pack)
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        // A non-PackLoader gives null, and null never equals the non-null pack. For real loaders,
        // the result depends on ContentPack's equals.
        return (entry as? PackLoader)?.pack == pack
    }
}
