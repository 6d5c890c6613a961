/*
 * Holds one weather reading as mutable properties that implement WeatherCondition. Gson maps each
 * property from the JSON key in its SerializedName, and Parcelize generates the parcel code in
 * constructor order. Every constructor parameter has a default: temperature defaults to
 * Float.MIN_VALUE, the smallest positive float, and feelsLike defaults to null. Equality, hashing
 * and the text form are written out by hand below.
 */
package org.lansaza.api.weather.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class WeatherInstant(
        @SerializedName("condition")
        override var condition: String = "",
        @SerializedName("wind_deg")
        override var windDeg: Int = 0,
        @SerializedName("wind_speed")
        override var windSpeed: Float = 0f,
        @SerializedName("pressure")
        override var pressure: Float = 0f,
        @SerializedName("humidity")
        override var humidity: Int = 0,
        @SerializedName("code")
        override var code: WeatherCode = WeatherCode.NOT_AVAILABLE,
        @SerializedName("temp")
        override var temperature: Float = Float.MIN_VALUE,
        @SerializedName("clouds")
        override var clouds: Int = 0,
        @SerializedName("uv_index")
        override var uvIndex: Int = 0,
        @SerializedName("feels_like")
        override var feelsLike: Float? = null
) : WeatherCondition, Parcelable {
    /**
     * Floats are compared with compareTo rather than ==, so NaN equals NaN and 0.0f differs from
     * -0.0f. This matches Float.hashCode, so equal instances always get equal hashes. The nullable
     * feelsLike uses boxed equality, which follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherInstant) return false

        if (condition != other.condition) return false
        if (windDeg != other.windDeg) return false
        if (windSpeed.compareTo(other.windSpeed) != 0) return false
        if (pressure.compareTo(other.pressure) != 0) return false
        if (humidity != other.humidity) return false
        if (code != other.code) return false
        if (temperature.compareTo(other.temperature) != 0) return false
        if (clouds != other.clouds) return false
        if (uvIndex != other.uvIndex) return false
        if (feelsLike != other.feelsLike) return false

        return true
    }

    /**
     * Combines every field that equals checks, using the usual multiply-by-31 step; a null
     * feelsLike contributes 0.
     */
    override fun hashCode(): Int {
        var result = condition.hashCode()
        result = 31 * result + windDeg.hashCode()
        result = 31 * result + windSpeed.hashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + humidity.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + temperature.hashCode()
        result = 31 * result + clouds.hashCode()
        result = 31 * result + uvIndex.hashCode()
        result = 31 * result + (feelsLike?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows the condition and the temperature truncated toward zero, so "Rain" at 12.7 gives "Rain
     * 12C" and -3.6 gives "-3C". The default Float.MIN_VALUE shows as 0C.
     */
    override fun toString(): String {
        return "$condition ${temperature.toInt()}C"
    }

}
