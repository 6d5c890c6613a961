package org.lansaza.api.weather.model

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads the weather backend's JSON answer into a [WeatherResponse]
 */
object WeatherBackendResponseParser {
    private val gson = Gson()

    @JvmStatic
    fun parse(data: JsonObject?): WeatherResponse {
        if (data == null) {
            throw IllegalArgumentException("Invalid data from provider")
        }
        return gson.fromJson(data, WeatherResponse::class.java)
    }
}
