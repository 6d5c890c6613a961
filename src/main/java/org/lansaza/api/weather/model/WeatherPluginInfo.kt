/*
 * Stores the weather plugin's version so callers can ask which optional forecast fields parcels
 * carry.
 */
package org.lansaza.api.weather.model

import android.content.Context
import org.lansaza.lib.utils.PackageUtils

object WeatherPluginInfo {
    private var weatherPluginVersion = 0

    @JvmStatic
    fun loadVersion(context: Context, pkg: String) {
        weatherPluginVersion = PackageUtils.getVersionCodeOf(context, pkg, true)
    }

    /**
     * Both flags stay false until loadVersion runs, because the version starts at 0.
     */
    val isDailyFieldsSupported: Boolean
        get() = weatherPluginVersion > 109000000

    val isHourlyFieldsSupported: Boolean
        get() = weatherPluginVersion > 109000000
}
