package org.lansaza.api.weather.model

/**
 * Precipitation info of a forecast
 */
interface WeatherRainInfo {
    /** Chance of rain in percentage */
    var rainChance: Int

    /** Amount of rain in mm */
    var rain: Float
}
