/*
 * Holds one glyph's lowercased name and code point, orders icons by name, and builds a label with
 * the first letter uppercased.
 */
package org.lansaza.feature.icons.icomoon.model

import androidx.annotation.Keep
import java.util.Locale

@Keep
class FontIcon: Comparable<FontIcon> {

    var name: String? = null
        internal set(value) {
            // Null is stored as "", so the name is null only until it is first assigned.
            field = value?.lowercase(Locale.getDefault()).orEmpty()
        }

    var code = 0
        internal set

    override fun compareTo(other: FontIcon): Int {
        return name?.compareTo(other.name.orEmpty()) ?: 0
    }

    fun getLabel(): String {
        name?.let { name ->
            var label = name.lowercase(Locale.ROOT)
            if (label.isNotEmpty()) {
                label = label[0].toString().uppercase(Locale.ROOT) + label.substring(1)
            }
            return label
        }
        return ""
    }
}
