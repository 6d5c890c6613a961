/*
 * Holds one Iconify set as a prefix plus a map from icon name to IconifyIcon, together with
 * set-level width and height. The getIcons and getIconsMap methods turn each entry into IconData
 * through IconifyIcon.toIconData, passing the prefix as the pack name and the map key as the icon
 * name. mergeWith combines two sets that share a prefix into a new list and leaves both inputs
 * unchanged. The companion sample is a fixed set under the prefix "mdi".
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData

/**
 * Model to hold an icons set from Iconify
 */
@Keep
data class IconifyIconList(
    private val prefix: String,
    private val icons: Map<String, IconifyIcon>,
    private val width: Int,
    private val height: Int
) {

    companion object {
        /**
         * Built on first access and then reused, because Kotlin's default lazy runs the
         * initializer once, synchronized. None of the sample icons passes width or height, so each
         * takes IconifyIcon's 16.0 default. The list itself still declares 36 by 36.
         */
        val sample by lazy {
            IconifyIconList(
                prefix = "mdi",
                icons = mapOf(
                    "home" to IconifyIcon(
                        body = """<path d="M10 20v-6h4v6h5v-8h3L12 3L2 12h3v8h5z" fill="currentColor"/>"""
                    ),
                    "star" to IconifyIcon(
                        body = """<path d="M12 2L15 8h6l-4 4l2 6l-5-3l-5 3l2-6l-4-4h6z" fill="currentColor"/>"""
                    ),
                    "circle" to IconifyIcon(
                        body = """<path d="M12 2a10 10 0 1 1 0 20a10 10 0 0 1 0-20z" fill="currentColor"/>"""
                    ),
                    "square" to IconifyIcon(
                        body = """<path d="M4 4h16v16H4z" fill="currentColor"/>"""
                    ),
                    "triangle" to IconifyIcon(
                        body = """<path d="M12 4l8 16H4z" fill="currentColor"/>"""
                    ),
                    "diamond" to IconifyIcon(
                        body = """<path d="M12 2l10 10l-10 10l-10-10z" fill="currentColor"/>"""
                    ),
                    "arrow" to IconifyIcon(
                        body = """<path d="M2 12h20l-8-8v6H2v4h12v6z" fill="currentColor"/>"""
                    ),
                    "heart" to IconifyIcon(
                        body = """<path d="M12 21s-9-4.5-9-10a5 5 0 0 1 10 0a5 5 0 0 1 10 0c0 5.5-9 10-9 10z" fill="currentColor"/>"""
                    ),
                    "cross" to IconifyIcon(
                        body = """<path d="M12 2v20M2 12h20" fill="currentColor"/>"""
                    ),
                    "plus" to IconifyIcon(
                        body = """<path d="M12 5v14M5 12h14" fill="currentColor"/>"""
                    ),
                    "colored" to IconifyIcon(
                        body = """<path fill="#00732f" d="M0 0h640v160H0z"/><path fill="#fff" d="M0 160h640v160H0z"/><path fill="#000001" d="M0 320h640v160H0z"/><path fill="#f00" d="M0 0h220v480H0z"/>"""
                    ),
                    "duotone" to IconifyIcon(
                        body = """<path fill="currentColor" d="m12 3l7.794 4.5v7.845a2 2 0 0 1-1 1.732L13 20.423a2 2 0 0 1-2 0l-5.794-3.346a2 2 0 0 1-1-1.732V7.5z" opacity="0.16"/><path stroke="currentColor" stroke-linecap="round" stroke-linejoin="round" stroke-width="2" d="m12 3l7.794 4.5v7.845a2 2 0 0 1-1 1.732L13 20.423a2 2 0 0 1-2 0l-5.794-3.346a2 2 0 0 1-1-1.732V7.5z"/><path stroke="currentColor" stroke-linecap="round" stroke-linejoin="round" stroke-width="2" d="M12 7v5l-4.33 2.5M12 12l4.33 2.5"/>"""
                    ),
                    "none" to IconifyIcon(
                        body = """<path fill="currentColor" d="M30 17H19V6a1 1 0 1 0-2 0v11H6a1 1 0 0 0-1 1a.91.91 0 0 0 1 .94h11V30a1 1 0 1 0 2 0V19h11a1 1 0 0 0 1-1a1 1 0 0 0-1-1" class="clr-i-outline clr-i-outline-path-1"/><path fill="none" d="M0 0h36v36H0z"/>"""
                    )
                ),
                width = 36,
                height = 36
            )
        }
    }

    /**
     * Gets all the icons from the Iconify extract.
     * @return A List of IconData
     */
    fun getIcons(configuration: IconConfiguration = IconConfiguration()): List<IconData> {
        // An empty map gives an empty list. The given configuration is applied to every icon, and
        // the result follows the map's own iteration order.
        return icons.map { (name, icon) ->
            icon.toIconData(prefix, name, configuration)
        }
    }

    /**
     * Gets all the icons from the Iconify extract as a map, indexed by icon ID.
     * @return A Map of IconID to IconData
     */
    fun getIconsMap(): Map<String, IconData> {
        // Unlike getIcons, this method takes no configuration, so each icon is built with a
        // default IconConfiguration. The names are already unique map keys, so toMap never drops
        // an entry.
        return icons
            .map { (name, icon) ->
                name to icon.toIconData(prefix, name)
            }
            .toMap()
    }

    /**
     * Merge another IconifyIconList into this one.
     */
    fun mergeWith(other: IconifyIconList): IconifyIconList {
        // Throws IllegalArgumentException when the prefixes differ, before any merging starts.
        require(prefix == other.prefix) { "Prefixes must match to merge IconifyIconLists." }
        // The merge works on a new mutable copy, so neither list's map is modified.
        val mergedIcons = this.icons.toMutableMap()
        // Names present in both lists end up with the other list's icon. For example, if both
        // lists have "home", the merged "home" comes from other.
        mergedIcons.putAll(other.icons)
        // Width and height are maximized separately. Merging 32x16 with 16x32 therefore gives
        // 32x32, a size neither input had.
        val mergedWidth = maxOf(this.width, other.width)
        val mergedHeight = maxOf(this.height, other.height)
        // The result is a new instance, so the receiver and other stay as they were.
        return IconifyIconList(
            prefix = this.prefix,
            icons = mergedIcons,
            width = mergedWidth,
            height = mergedHeight
        )
    }

}
