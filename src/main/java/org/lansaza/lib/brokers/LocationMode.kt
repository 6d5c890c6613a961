package org.lansaza.lib.brokers

import android.content.Context
import android.provider.Settings

/**
 * Location mode of the device settings
 */
enum class LocationMode {
    OFF,
    SENSORS_ONLY,
    BATTERY_SAVING,
    HIGH_ACCURACY;

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getCurrent(context: Context): LocationMode =
            when (Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF)) {
                Settings.Secure.LOCATION_MODE_SENSORS_ONLY -> SENSORS_ONLY
                Settings.Secure.LOCATION_MODE_BATTERY_SAVING -> BATTERY_SAVING
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY -> HIGH_ACCURACY
                else -> OFF
            }
    }
}
