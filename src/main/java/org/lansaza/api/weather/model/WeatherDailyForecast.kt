/*
 * Holds one day's forecast, which Gson fills from JSON through the serialized names, and sends it
 * between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order and with the same types, because a Parcel is read back by
 * position. The day's temperature is not stored; it is derived from the minimum and the maximum.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * tempMax and tempMin default to Float.MIN_VALUE, the smallest positive Float, so if both are
 * absent the derived temperature is about 0 and prints as 0C.
 */
@Keep
data class WeatherDailyForecast(
    @SerializedName("condition") override var condition: String = "",
    @SerializedName("wind_deg") override var windDeg: Int = 0,
    @SerializedName("wind_speed") override var windSpeed: Float = 0.0f,
    @SerializedName("pressure") override var pressure: Float = 0.0f,
    @SerializedName("humidity") override var humidity: Int = 0,
    @SerializedName("code") override var code: WeatherCode = WeatherCode.NOT_AVAILABLE,
    @SerializedName("temp_max") var tempMax: Float = Float.MIN_VALUE,
    @SerializedName("temp_min") var tempMin: Float = Float.MIN_VALUE,
    @SerializedName("rain_chance") override var rainChance: Int = 0,
    @SerializedName("rain") override var rain: Float = 0.0f,
    @SerializedName("clouds") override var clouds: Int = 0,
    @SerializedName("uv_index") override var uvIndex: Int = 0,
    @SerializedName("feels_like") override var feelsLike: Float? = null
) : WeatherCondition, WeatherRainInfo {

    // Average of the daily minimum and maximum
    override val temperature: Float
        get() = (tempMin + tempMax) / 2

    /**
     * toInt truncates toward zero, so with tempMin 10 and tempMax 21 the average 15.5 prints as
     * 15C, and an average of -2.5 prints as -2C.
     */
    override fun toString(): String {
        return "$condition ${temperature.toInt()}C"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(condition)
        dest.writeInt(windDeg)
        dest.writeFloat(windSpeed)
        dest.writeFloat(pressure)
        dest.writeInt(humidity)
        dest.writeString(code.name)
        dest.writeFloat(tempMax)
        dest.writeFloat(tempMin)
        dest.writeInt(rainChance)
        dest.writeFloat(rain)
        dest.writeInt(clouds)
        dest.writeInt(uvIndex)
        // A 0 or 1 flag goes before the nullable feelsLike, so the reader knows whether a float
        // follows it.
        if (feelsLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(feelsLike!!)
        }
    }

    class Creator : Parcelable.Creator<WeatherDailyForecast> {
        override fun createFromParcel(parcel: Parcel): WeatherDailyForecast {
            // Arguments are read in write order. WeatherCode.valueOf throws
            // IllegalArgumentException if the stored name matches no constant.
            return WeatherDailyForecast(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                WeatherCode.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readFloat()
                }
            )
        }

        override fun newArray(size: Int): Array<WeatherDailyForecast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherDailyForecast> = Creator()
    }
}
