package org.lansaza.api.weather.model

import android.os.Parcelable

/**
 * Weather conditions shared by the current instant and the daily and hourly forecasts
 */
interface WeatherCondition : Parcelable {
    /** Short phrase describing the conditions */
    var condition: String

    /** Wind direction in degrees */
    var windDeg: Int

    /** Wind speed */
    var windSpeed: Float

    /** Atmospheric pressure */
    var pressure: Float

    /** Humidity percentage */
    var humidity: Int

    /** Weather code of these conditions */
    var code: WeatherCode

    /** Temperature in Celsius */
    val temperature: Float

    /** Cloud cover in percentage */
    var clouds: Int

    /** UV index */
    var uvIndex: Int

    /** Apparent temperature, or null if not given */
    var feelsLike: Float?
}
