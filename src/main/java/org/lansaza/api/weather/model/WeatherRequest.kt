/*
 * An immutable weather request made by its Builder. The private constructor copies each builder
 * field once, so changing the builder afterwards leaves a built request unchanged. Only latitude
 * and longitude feed cacheKey: 48.8566 and 2.3522 give "48.86,2.35", with Locale.US keeping dot
 * decimals. Requests that differ only in city, language or time zone share a key.
 */
package org.lansaza.api.weather.model

import java.util.Locale

/**
 * A request for weather data at a location
 */
class WeatherRequest private constructor(builder: Builder) {
    val latitude: Double = builder.latitude
    val longitude: Double = builder.longitude
    val language: String = builder.language
    val city: String? = builder.city
    val country: String? = builder.country
    val region: String? = builder.region
    val postalCode: String? = builder.postalCode
    val timeZone: String? = builder.timeZone

    /**
     * Key identifying the requested location, coordinates rounded to 2 decimals
     */
    fun cacheKey(): String = String.format(Locale.US, "%.2f,%.2f", latitude, longitude)

    class Builder {
        // Defaults are coordinates 0.0, language "en" and null for the rest. build does not check
        // that the coordinates were set.
        internal var latitude = 0.0
        internal var longitude = 0.0
        internal var language = "en"
        internal var city: String? = null
        internal var country: String? = null
        internal var region: String? = null
        internal var postalCode: String? = null
        internal var timeZone: String? = null

        fun latitude(value: Double) = apply { latitude = value }
        fun longitude(value: Double) = apply { longitude = value }
        fun language(value: String) = apply { language = value }
        fun city(value: String?) = apply { city = value }
        fun country(value: String?) = apply { country = value }
        fun region(value: String?) = apply { region = value }
        fun postalCode(value: String?) = apply { postalCode = value }
        fun timeZone(value: String?) = apply { timeZone = value }
        fun build() = WeatherRequest(this)
    }
}
