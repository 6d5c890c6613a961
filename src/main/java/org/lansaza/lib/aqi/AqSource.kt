package org.lansaza.lib.aqi

import android.content.Context
import org.lansaza.lib.serialization.LabelProvider
import org.lansaza.lib.utils.EnumUtils

/**
 * Air quality data sources
 */
enum class AqSource : LabelProvider {
    WAQI;

    override fun label(context: Context): String = EnumUtils.getEnumLabel(context, this)
}
