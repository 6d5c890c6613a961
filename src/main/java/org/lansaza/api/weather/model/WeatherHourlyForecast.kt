/*
 * Holds one forecast slot bounded by validFrom and validTo, which Gson fills from JSON and which
 * passes between Android components as a Parcelable. Unlike the daily forecast, it stores a single
 * temperature read directly from the temp key. writeToParcel and Creator.createFromParcel must
 * list the fields in the same order and with the same types, since the Parcel is read back by
 * position.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Gson accepts either uvIndex or uv_index when reading and writes uvIndex. Temperature defaults to
 * Float.MIN_VALUE, the smallest positive Float, so an absent temp reads as roughly zero.
 */
@Keep
data class WeatherHourlyForecast(
    @SerializedName("condition") override var condition: String = "",
    @SerializedName("wind_deg") override var windDeg: Int = 0,
    @SerializedName("wind_speed") override var windSpeed: Float = 0.0f,
    @SerializedName("pressure") override var pressure: Float = 0.0f,
    @SerializedName("humidity") override var humidity: Int = 0,
    @SerializedName("code") override var code: WeatherCode = WeatherCode.NOT_AVAILABLE,
    @SerializedName("temp") override var temperature: Float = Float.MIN_VALUE,
    @SerializedName("valid_from") var validFrom: Long = 0L,
    @SerializedName("valid_to") var validTo: Long = 0L,
    @SerializedName("rain_chance") override var rainChance: Int = 0,
    @SerializedName("rain") override var rain: Float = 0.0f,
    @SerializedName("clouds") override var clouds: Int = 0,
    @SerializedName(value = "uvIndex", alternate = ["uv_index"]) override var uvIndex: Int = 0,
    @SerializedName("feels_like") override var feelsLike: Float? = null
) : WeatherCondition, WeatherRainInfo {

    override fun toString(): String {
        return "$condition ${temperature.toInt()}C"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * validFrom and validTo are written as longs between temperature and rainChance, and the
     * reader must take them at that same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(condition)
        dest.writeInt(windDeg)
        dest.writeFloat(windSpeed)
        dest.writeFloat(pressure)
        dest.writeInt(humidity)
        dest.writeString(code.name)
        dest.writeFloat(temperature)
        dest.writeLong(validFrom)
        dest.writeLong(validTo)
        dest.writeInt(rainChance)
        dest.writeFloat(rain)
        dest.writeInt(clouds)
        dest.writeInt(uvIndex)
        // A 0 or 1 flag goes before feelsLike, so a null value writes no float and the reader
        // knows whether one follows.
        if (feelsLike == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(feelsLike!!)
        }
    }

    class Creator : Parcelable.Creator<WeatherHourlyForecast> {
        override fun createFromParcel(parcel: Parcel): WeatherHourlyForecast {
            // WeatherCode.valueOf throws IllegalArgumentException when the stored name matches no
            // constant, and readString()!! throws if the string read is null.
            return WeatherHourlyForecast(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                WeatherCode.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                parcel.readLong(),
                parcel.readLong(),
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

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<WeatherHourlyForecast?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherHourlyForecast> = Creator()
    }
}
