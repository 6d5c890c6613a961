package org.lansaza.lib.aqi

import android.content.Context
import org.lansaza.lib.serialization.LabelProvider
import org.lansaza.lib.utils.EnumUtils

/**
 * Air quality levels by AQI index
 */
enum class AqLevel(private val maxIndex: Int) : LabelProvider {
    NA(0),
    GOOD(50),
    MODERATE(100),
    UNHEALTHY_FOR_SENSITIVE(150),
    UNHEALTHY(200),
    VERY_UNHEALTHY(300),
    HAZARDOUS(Int.MAX_VALUE);

    override fun label(context: Context): String = EnumUtils.getEnumLabel(context, this)

    companion object {
        /**
         * Level of an AQI index, NA for an index of 0 or less
         */
        @JvmStatic
        fun fromIndex(index: Int): AqLevel =
            if (index <= 0) NA else entries.first { it != NA && index <= it.maxIndex }
    }
}
