/*
 * Keeps up to 500 icons by name, evicting the least recently used; contains() reads the entry, so
 * a check also refreshes its recency.
 */
package org.lansaza.lib.iconpicker.icon.data

import androidx.collection.LruCache
import org.lansaza.feature.icons.IconData

class IconCache {
    private val cache = LruCache<String, IconData>(500)

    fun contains(key: String): Boolean {
        return cache[key] != null
    }

    fun get(key: String): IconData? {
        return cache[key]
    }

    fun put(
        key: String,
        icon: IconData,
    ) {
        cache.put(key, icon)
    }
}
