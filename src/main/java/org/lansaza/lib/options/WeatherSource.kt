/*
 * Describes each weather source by the numbers and flags passed to its constructor: forecast days,
 * hourly forecast entries, hourly step, and whether it has rain chance, precipitation and plugin
 * backing. The accessors only read these back, and label() asks EnumUtils for display text.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.serialization.LabelProvider
import org.lansaza.lib.utils.EnumUtils

/**
 * Weather data sources. PLUGIN reads the installed weather plugin; the plugin-backed sources are
 * served through the weather plugin app.
 */
enum class WeatherSource(
    val forecastDays: Int,
    val hourlyForecast: Int,
    val hourlyStep: Int,
    private val chanceOfRain: Boolean,
    private val precipitations: Boolean,
    private val pluginBacked: Boolean = false
) : LabelProvider {
    /**
     * requiresPlugin() is true only for DARKSKY, ACCU, WEATHERBIT and WILLY, the entries that pass
     * a sixth argument.
     */
    OWM(5, 48, 3, false, true),
    YAHOO(10, 0, 24, false, false),
    YRNO(9, 48, 1, false, true),
    DARKSKY(7, 48, 1, true, true, true),
    ACCU(5, 12, 1, true, true, true),
    WEATHERBIT(16, 48, 1, true, true, true),
    WILLY(7, 48, 1, true, true, true),
    PLUGIN(0, 0, 24, false, false);

    fun hasChanceOfRain(): Boolean = chanceOfRain

    fun hasPrecipitations(): Boolean = precipitations

    fun requiresPlugin(): Boolean = pluginBacked

    fun getExtraInfo(context: Context): String? = null

    override fun label(context: Context): String = EnumUtils.getEnumLabel(context, this)
}
