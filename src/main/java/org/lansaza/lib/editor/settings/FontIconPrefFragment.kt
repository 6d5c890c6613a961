/*
 * Builds the fixed settings list for a font icon layer: icon set, icon, size, paint mode and the
 * shared rotation items, all stored under keys that start with icon_.
 */
package org.lansaza.lib.editor.settings

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import org.lansaza.lib.R
import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.editor.settings.items.ListItem
import org.lansaza.lib.editor.settings.items.PlainItem
import org.lansaza.lib.editor.settings.items.PrefItem
import org.lansaza.lib.editor.settings.items.RangeItem
import org.lansaza.lib.editor.settings.items.StringItem
import org.lansaza.lib.extensions.decodeBase64Gzip
import org.lansaza.lib.options.IconColorMode

class FontIconPrefFragment : StaticRListPrefFragment() {
    override fun getKeyPrefix(): String? {
        return "icon_"
    }

    override fun createItems(): List<PrefItem<*, *>> {
        val items = mutableListOf<PrefItem<*, *>>()

        items += PlainItem(this, "icon_set")
            .setSummaryResId(R.string.editor_settings_fonticon_set)
            .setIcon(CommunityMaterial.Icon.cmd_archive)

        items += StringItem(this, "icon_icon")
            .setSummaryResId(R.string.editor_settings_fonticon_icon)
            .setDraggable()
            .setIcon(CommunityMaterial.Icon.cmd_font_awesome)
            .setIconSet("icon_set")

        // Size can range from 1 to 10000 and moves in steps of 20.
        items += RangeItem(this, "icon_size")
                .setSummaryResId(R.string.editor_settings_fonticon_size)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20)

        // The paint mode item shows only when the stored icon value contains "#", the text between
        // the first "#" and any second one decodes, and IconContent.hasFill reports a fill; for a
        // value like "set#X" only X is checked, and a missing or undecodable value hides the item.
        items += ListItem(this, "icon_color_mode")
                .setSummaryResId(R.string.editor_settings_paint_mode)
                .setIcon(CommunityMaterial.Icon.cmd_format_color_fill)
                .setEnumClass(IconColorMode::class.java)
                .setVisibilityRule {
                    // The icon value is "<set>#<encoded icon>"
                    (getString("icon_icon")?.takeIf { value -> value.contains("#") })?.split("#")?.get(1)?.decodeBase64Gzip()?.let { decoded ->
                        IconContent.hasFill(decoded)
                    } ?: false
                }

        // Appends the rotation mode, offset and radius items under these three keys.
        addRotateItems(items, "icon_rotate_mode", "icon_rotate_offset", "icon_rotate_radius")
        return items
    }
}
