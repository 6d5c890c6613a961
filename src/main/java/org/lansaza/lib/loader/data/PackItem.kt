/*
 * Wraps a ContentPack as a labelled item titled by the pack. Equality and hash follow the wrapped
 * pack.
 */
package org.lansaza.lib.loader.data

import android.content.Context

/**
 * Item used to hold a pack
 */
class PackItem(val pack: ContentPack) : LabelProvider() {
    override fun getLabel(context: Context): String {
        return pack.getTitle(context)
    }

    override fun equals(other: Any?): Boolean {
        val packItem = other as? PackItem
        return packItem?.pack == pack
    }

    override fun hashCode(): Int {
        return pack.hashCode()
    }
}
