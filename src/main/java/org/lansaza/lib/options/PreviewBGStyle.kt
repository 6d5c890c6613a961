package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.serialization.LabelProvider
import org.lansaza.lib.utils.EnumUtils

/**
 * Background behind preset previews: the system wallpaper or a light or dark checker pattern.
 */
enum class PreviewBGStyle : LabelProvider {
    SYSTEM_BACKGROUND,
    LIGHT_ALPHA_PATTERN,
    DARK_ALPHA_PATTERN;

    override fun label(context: Context): String = EnumUtils.getEnumLabel(context, this)
}
