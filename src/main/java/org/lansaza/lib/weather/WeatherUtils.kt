package org.lansaza.lib.weather

import android.content.Context
import org.lansaza.api.weather.model.WeatherCode
import org.lansaza.lib.utils.EnumUtils

object WeatherUtils {
    /**
     * Returns the localized description of a weather code
     */
    @JvmStatic
    fun localizeCode(context: Context, code: WeatherCode): String = EnumUtils.getEnumLabel(context, code)
}
