/*
 * Carries the result of a weather request across Android parcels: a current reading, optional
 * daily and hourly forecast arrays, a success flag and validUntil. Builder assembles one around a
 * required current reading. writeToParcel and CREATOR must keep the same field order: station id,
 * current reading, daily array, hourly array, success byte, validUntil. Reading back goes through
 * private creators in the companion, which rebuild each element field by field. They read the last
 * two integers only when WeatherPluginInfo reports support, so loadVersion must have run before
 * unparceling.
 */
package org.lansaza.api.weather.model

import android.os.Parcel
import android.os.Parcelable

data class WeatherResponse(
        val stationId: String? = null,
        val current: WeatherInstant? = null,
        val forecast: Array<WeatherDailyForecast>? = null,
        val hourlyForecast: Array<WeatherHourlyForecast>? = null,
        val isSuccess: Boolean = false,
        val validUntil: Long = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeParcelable writes the class name before the reading, or a null name when current is
     * null, and CREATOR checks that name. writeTypedArray writes -1 for a null array, so
     * createTypedArray returns null again.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stationId)
        dest.writeParcelable(current, flags)
        dest.writeTypedArray(forecast, flags)
        dest.writeTypedArray(hourlyForecast, flags)
        dest.writeByte((if (isSuccess) 1 else 0).toByte())
        dest.writeLong(validUntil)
    }

    /**
     * A built response starts with isSuccess true and an empty station id, while the primary
     * constructor defaults to false and null. Forecast arrays stay null unless set, and each
     * setter returns the same builder for chaining.
     */
    class Builder(private val current: WeatherInstant) {
        private var stationId: String = ""
        private var forecast: Array<WeatherDailyForecast>? = null
        private var hourlyForecast: Array<WeatherHourlyForecast>? = null
        private var isSuccess = true
        private var validUntil: Long = 0

        fun withStationId(stationId: String): Builder {
            this.stationId = stationId
            return this
        }

        fun withForecast(forecast: Array<WeatherDailyForecast>): Builder {
            this.forecast = forecast
            return this
        }

        fun withHourlyForecast(hourlyForecast: Array<WeatherHourlyForecast>): Builder {
            this.hourlyForecast = hourlyForecast
            return this
        }

        fun withSuccess(success: Boolean): Builder {
            this.isSuccess = success
            return this
        }

        fun withValidUntil(validUntil: Long): Builder {
            this.validUntil = validUntil
            return this
        }

        fun build(): WeatherResponse {
            return WeatherResponse(stationId, current, forecast, hourlyForecast, isSuccess, validUntil)
        }
    }

    companion object {
        /**
         * Reads twelve values in a fixed order. The last two are read only when the matching
         * WeatherPluginInfo flag is true and are 0 otherwise, so the flags must match the layout
         * the writer used or every later read shifts. A null code name throws from !!, and an
         * unknown one throws from valueOf.
         */
        private val DAILY_CREATOR: Parcelable.Creator<WeatherDailyForecast> = object : Parcelable.Creator<WeatherDailyForecast> {
            override fun createFromParcel(parcel: Parcel): WeatherDailyForecast {
                return WeatherDailyForecast(
                        parcel.readString() ?: "",
                        parcel.readInt(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        WeatherCode.valueOf(parcel.readString()!!),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readInt(),
                        parcel.readFloat(),
                        if (WeatherPluginInfo.isDailyFieldsSupported) parcel.readInt() else 0,
                        if (WeatherPluginInfo.isHourlyFieldsSupported) parcel.readInt() else 0)
            }

            override fun newArray(size: Int): Array<WeatherDailyForecast?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Uses the same layout as the daily creator, except that two longs replace one float after
         * the code, giving thirteen values.
         */
        private val HOURLY_CREATOR: Parcelable.Creator<WeatherHourlyForecast> = object : Parcelable.Creator<WeatherHourlyForecast> {
            override fun createFromParcel(parcel: Parcel): WeatherHourlyForecast {
                return WeatherHourlyForecast(
                        parcel.readString() ?: "",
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
                        if (WeatherPluginInfo.isDailyFieldsSupported) parcel.readInt() else 0,
                        if (WeatherPluginInfo.isHourlyFieldsSupported) parcel.readInt() else 0)
            }

            override fun newArray(size: Int): Array<WeatherHourlyForecast?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the WeatherInstant fields in constructor order, starting after the class name.
         * clouds and uvIndex use the same version gate and default to 0, and feelsLike keeps its
         * null default.
         */
        private fun readInstant(parcel: Parcel): WeatherInstant {
            return WeatherInstant(
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    WeatherCode.valueOf(parcel.readString()!!),
                    parcel.readFloat(),
                    if (WeatherPluginInfo.isDailyFieldsSupported) parcel.readInt() else 0,
                    if (WeatherPluginInfo.isHourlyFieldsSupported) parcel.readInt() else 0)
        }

        /**
         * The Android framework looks up this static CREATOR to unparcel the class. Its reads
         * mirror writeToParcel step by step, and any byte other than 0 counts as success.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeatherResponse> {
            // The class name written by writeParcelable tells whether a current instant follows
            override fun createFromParcel(source: Parcel): WeatherResponse = WeatherResponse(
                    source.readString(),
                    if (source.readString() != null) readInstant(source) else null,
                    source.createTypedArray(getDailyCreator()),
                    source.createTypedArray(getHourlyCreator()),
                    source.readByte() != 0.toByte(),
                    source.readLong()
            )

            override fun newArray(size: Int): Array<WeatherResponse?> = arrayOfNulls(size)
        }

        /**
         * CREATOR uses these to read both forecast arrays; they are public, so other code can read
         * the same layout.
         */
        fun getDailyCreator(): Parcelable.Creator<WeatherDailyForecast> = DAILY_CREATOR
        fun getHourlyCreator(): Parcelable.Creator<WeatherHourlyForecast> = HOURLY_CREATOR
    }
}
