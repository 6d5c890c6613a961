/*
 * Reads and writes the weather settings, meaning the chosen weather source, the plugin description
 * stored as JSON, and up to four location slots. Locations are parsed once and kept in an array.
 * The setters and onChanged clear that array so the next read picks up new values. When the source
 * is PLUGIN, each capability query re-reads and re-parses the stored plugin, and it falls back to
 * a fixed value when the plugin cannot be read.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.aqi.AqSource
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.options.ReverseGeocoderSource
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.serialization.toJson
import org.lansaza.lib.utils.LazyValue
import org.lansaza.lib.weather.WeatherPlugin

class WeatherConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * Holds one parsed location per slot, indexed 0 to 3, with null meaning the slot has not been
     * loaded yet.
     */
    private var cachedLocations: Array<LocationOption?> = arrayOfNulls(4)

    /**
     * Any config change drops every cached location, so the next getLocation parses from storage
     * again.
     */
    override fun onChanged() {
        cachedLocations = arrayOfNulls(4)
    }


    val aqSource: AqSource
        get() = AqSource.WAQI

    val reverseGeocoderSource: ReverseGeocoderSource
        get() = ReverseGeocoderSource.AUTO

    /**
     * An index past the last slot is logged and replaced by 0, so index 5 returns slot 0. A
     * missing stored value falls back to LocationOption's own stored default for that index, and
     * the parsed result is cached in the slot.
     */
    fun getLocation(locationIndex: Int): LocationOption {
        var locationIndex = locationIndex
        if (locationIndex >= cachedLocations.size) {
            AppLog.e(logTag, "Invalid location index: $locationIndex")
            locationIndex = 0
        }
        if (cachedLocations[locationIndex] == null) {
            val defLocation = LocationOption.getStoredValue(context, locationIndex)
            cachedLocations[locationIndex] = LocationOption.fromString(
                getString(
                getLocationKey(locationIndex), defLocation
            ))
        }
        return cachedLocations[locationIndex]!!
    }

    /**
     * An empty stored string is the default, and any parse exception is logged and turns into
     * null.
     */
    fun getWeatherPlugin(): WeatherPlugin? {
        try {
            return WeatherPlugin.fromJson(getString(WEATHER_PLUGIN_KEY, ""))
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to read weather plugin info", e)
        }
        return null
    }

    /**
     * A missing or unknown stored name, which makes valueOf throw, falls back to OWM.
     */
    fun getWeatherSource(): WeatherSource {
        try {
            return WeatherSource.valueOf(
                getString(
                    WEATHER_PROVIDER_KEY,
                    WeatherSource.OWM.toString()
                )
            )
        } catch (e: Exception) {
        }

        return WeatherSource.OWM
    }

    fun hasRainChance(): Boolean {
        val weatherSource = getWeatherSource()
        if (weatherSource === WeatherSource.PLUGIN) {
            val plugin = getWeatherPlugin()
            return plugin != null && plugin.hasChanceOfRain()
        } else {
            return weatherSource.hasChanceOfRain()
        }
    }

    fun hasPrecipitation(): Boolean {
        val weatherSource = getWeatherSource()
        if (weatherSource === WeatherSource.PLUGIN) {
            val plugin = getWeatherPlugin()
            return plugin != null && plugin.hasPrecipitations()
        } else {
            return weatherSource.hasPrecipitations()
        }
    }

    /**
     * A plugin that cannot be read gives a step of 24.
     */
    fun getHourlyStep(): Int {
        val weatherSource = getWeatherSource()
        if (weatherSource === WeatherSource.PLUGIN) {
            val plugin = getWeatherPlugin()
            return plugin?.hourlyStep ?: 24
        } else {
            return weatherSource.hourlyStep
        }
    }

    fun getSourceLabel(): String {
        val weatherSource = getWeatherSource()
        if (weatherSource === WeatherSource.PLUGIN) {
            val plugin = getWeatherPlugin()
            return plugin?.name ?: "Plugin Error"
        } else {
            return weatherSource.label(context)
        }
    }

    fun getSourceId(): String {
        val weatherSource = getWeatherSource()
        if (weatherSource === WeatherSource.PLUGIN) {
            val plugin = getWeatherPlugin()
            return plugin?.componentShortName ?: "UNKNOWN"
        } else {
            return weatherSource.toString()
        }
    }

    /**
     * The slot is cleared before the write so the next getLocation re-reads it. The index must be
     * 0 to 3, otherwise the array access throws.
     */
    fun setLocation(index: Int, value: String) {
        cachedLocations[index] = null
        setString(LOCATION_KEY + index, value)
    }

    /**
     * A null plugin is stored as an empty string, which is the same default that getWeatherPlugin
     * reads when nothing is stored.
     */
    fun setWeatherPlugin(value: WeatherPlugin?) {
        val json = if (value != null) value.toJson() else null
        setString(WEATHER_PLUGIN_KEY, json ?: "")
    }

    fun setWeatherSource(value: WeatherSource) {
        setString(WEATHER_PROVIDER_KEY, value.toString())
    }

    companion object : LazyValue<WeatherConfig, Context>(::WeatherConfig) {

        const val WEATHER_PROVIDER_KEY: String = "settings_weather_provider"
        const val WEATHER_PLUGIN_KEY: String = "settings_weather_plugin"
        const val LOCATION_KEY: String = "settings_location"

        /**
         * Appends the slot number to the prefix, so index 2 gives "settings_location2".
         */
        fun getLocationKey(index: Int): String {
            return LOCATION_KEY + index
        }
    }
}
