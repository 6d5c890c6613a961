/*
 * Caches one weather snapshot for a location: current conditions, daily and hourly forecasts, and
 * the time, position, language and source they were fetched with. isUpdateRequired checks that
 * metadata against the current config and location to decide whether to fetch again. update fills
 * the fields from the configured provider and clears the hourly index, which getHourlyForecastAt
 * rebuilds on demand. Gson reads and writes the fields by their SerializedName keys, and the
 * Parcel code writes and reads them in one fixed order. equals and hashCode compare only the
 * metadata, never the forecast contents.
 */
package org.lansaza.lib.weather

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.TreeMap
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.api.weather.model.WeatherDailyForecast
import org.lansaza.api.weather.model.WeatherHourlyForecast
import org.lansaza.api.weather.model.WeatherInstant
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.config.LocaleConfig
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.utils.UnitHelper

/**
 * Class for storing forecast and weather condition
 *
 * @constructor Creates a new WeatherData class
 */
data class WeatherData(
    @SerializedName("last_attempt") private var lastAttempt: Long = 0L,
    @SerializedName("last_update") var lastUpdate: Long = 0L,
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("source_name") private var sourceName: String = "",
    @SerializedName("source_label") var lastUpdateProvider: String = "",
    @SerializedName("language") var lang: String = "",
    @SerializedName("location_id") var locationId: String? = "",
    @SerializedName("current") var current: WeatherInstant? = WeatherInstant(),
    @SerializedName("forecast") private var forecast: Array<WeatherDailyForecast>? = null,
    @SerializedName("hourly_forecast") private var hourlyForecast: Array<WeatherHourlyForecast>? = null
) : Parcelable {

    /**
     * Time-sorted index of hourlyForecast keyed by validFrom; it is transient so Gson skips it,
     * and it is rebuilt from the array rather than stored.
     */
    @Transient
    private val hourlyMap = TreeMap<Long, WeatherHourlyForecast>()

    // A missing current instant or the minimum temperature marker means no valid current data
    val isCurrentValid: Boolean
        get() = (current?.temperature ?: -2.1474836E9f) != -2.1474836E9f

    /**
     * Works in two stages: a recent attempt with unchanged source and language blocks any refetch,
     * and otherwise any one staleness test (age, distance, source, language) forces one.
     */
    fun isUpdateRequired(context: Context, locationData: LocationData, maxAgeMinutes: Long): Boolean {
        val prefs = AppPrefs.getInstance(context)
        val currentLang = LocaleConfig.getInstance(context).languageCode
        val currentSourceName = WeatherConfig.getInstance(context).getSourceId()

        val currentTime = System.currentTimeMillis()
        val lastAttemptAge = currentTime - lastAttempt
        // Converts minutes to milliseconds, e.g. 30 minutes gives 1,800,000 ms.
        val maxAttemptAge = 60000L * maxAgeMinutes

        // If the source is the same as the configured one and last attempt doesn't
        // exceeds maxAgeMinutes threshold, then we don't need to re-request it
        if (this.sourceName == currentSourceName &&
            this.lang == currentLang &&
            lastAttemptAge < maxAttemptAge
        ) {
            // Returns early even if the data is old or the device has moved, because update sets
            // lastAttempt before fetching, so failed attempts also throttle retries.
            return false
        }

        val maxAge = prefs.weatherMaxAge
        val maxDelta = prefs.weatherRefreshFactor
        val delta = currentTime - lastUpdate
        val dist = UnitHelper.distanceKm(latitude, locationData.latitude, longitude, locationData.longitude)
        // Age is in milliseconds and distance in km, e.g. a delta of 7,200,000 against a maxAge of
        // 3,600,000 is enough on its own, whatever the distance.
        val isUpdateRequired =
            delta > maxAge || dist > maxDelta || this.sourceName != currentSourceName || this.lang != currentLang

        AppLog.infoArgs(
            logTag,
            "Weather update required: $isUpdateRequired last: ${lastAttemptAge / 1000 / 60}m>${maxAttemptAge / 1000 / 60}m [delta ${delta / 1000 / 60}m>${maxAge / 1000 / 60}m OR distance ${dist}km>${maxDelta}km OR source ${this.sourceName}!=$currentSourceName OR lang:${this.lang}!=$currentLang]",
            isUpdateRequired,
            lastAttemptAge / 60 / 60,
            maxAttemptAge / 60 / 60,
            delta / 60,
            maxAge / 60,
            dist,
            maxDelta,
            this.sourceName,
            currentSourceName,
            this.lang,
            currentLang
        )

        return isUpdateRequired
    }

    @Suppress("DEPRECATION")
    @Throws(WeatherException::class)
    fun update(context: Context, apiKeysProvider: RemoteConfigValues, locationData: LocationData): Boolean {
        val startTime = System.currentTimeMillis()
        // Recorded before the fetch, so it changes even when the request fails.
        lastAttempt = startTime

        val provider = AppPrefs.getInstance(context).weatherProvider

        try {
            val request = WeatherRequest.Builder()
                .latitude(locationData.latitude)
                .longitude(locationData.longitude)
                .language(LocaleConfig.getInstance(context).languageCode)
                .city(locationData.address.locality)
                .country(locationData.address.country)
                .region(locationData.address.adminArea)
                .postalCode(locationData.address.postalCode)
                .timeZone(locationData.timeZone.id)
                .build()
            val response = provider.fetchWeather(context, apiKeysProvider, request)
            if (!response.isSuccess) {
                // The catch below wraps this too, so callers get a WeatherException whose cause is
                // this one.
                throw WeatherException("Update failed")
            }

            // Uses the start time rather than the finish time, so the age check in
            // isUpdateRequired counts from when the request began.
            lastUpdate = startTime
            current = response.current
            forecast = response.forecast
            // A blank or missing station id falls back to the request's cache key.
            locationId = response.stationId.nullIfBlank() ?: request.cacheKey()
            latitude = locationData.latitude
            longitude = locationData.longitude
            sourceName = WeatherConfig.getInstance(context).getSourceId()
            lastUpdateProvider = WeatherConfig.getInstance(context).getSourceLabel()
            lang = LocaleConfig.getInstance(context).languageCode

            // The array is swapped and the index cleared under the same lock, so the size mismatch
            // makes getHourlyForecastAt rebuild the index from the new array.
            synchronized(hourlyMap) {
                hourlyForecast = response.hourlyForecast
                hourlyMap.clear()
            }

            AppLog.infoArgs(
                logTag,
                "Weather for %s updated in %dms to %s [daily: %d, hourly: %d] %s",
                locationData, System.currentTimeMillis() - startTime, current.toString(), getForecastCount(), getHourlyForecastCount(), lastUpdateProvider
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Every failure is rethrown as WeatherException. If the fetch itself fails,
            // lastAttempt is the only field changed.
            throw WeatherException(e)
        }

        // Failure is signalled only by the exception, so the result is true whenever the method
        // returns.
        return true
    }

    @Suppress("CovariantEquals")
    override fun equals(other: Any?): Boolean {
        // Equality covers metadata only. current, the forecasts and lastAttempt are left out, so
        // two snapshots with the same update time and place count as equal.
        return if (other is WeatherData) {
            other.lastUpdate == lastUpdate &&
            other.latitude == latitude &&
            other.longitude == longitude &&
            other.sourceName == sourceName &&
            other.lastUpdateProvider == lastUpdateProvider &&
            other.lang == lang &&
            other.locationId == locationId
        } else {
            // Any non-WeatherData falls through to identity equality, which gives false.
            super.equals(other)
        }
    }

    override fun describeContents(): Int = 0

    @Throws(ArrayIndexOutOfBoundsException::class)
    fun getForecastAt(index: Int): WeatherDailyForecast = forecast!![index]

    fun getForecastCount(): Int = forecast?.size ?: 0

    fun getHourlyForecastAt(hourDelta: Int): WeatherHourlyForecast? {
        // Rebuilds whenever the index size differs from the array, such as after update clears it.
        // If two entries share a validFrom, the later one wins and the sizes stay unequal, so the
        // rebuild runs on every call.
        if (hourlyMap.size != hourlyForecast?.size ?: 0) {
            synchronized(hourlyMap) {
                hourlyForecast?.forEach { hourlyMap[it.validFrom] = it }
            }
        }

        if (hourlyForecast.isNullOrEmpty()) {
            return null
        }

        // Target instant is now plus hourDelta hours, in UTC epoch milliseconds; a negative delta
        // looks into the past.
        val targetTime = DateTime().toDateTime(DateTimeZone.UTC).plusHours(hourDelta).millis
        // Latest entry that starts at or before the target, or null if every entry starts later.
        val closestTime = hourlyMap.floorKey(targetTime)

        // The entry must still cover the target. With entries 10:00–11:00 and 12:00–13:00, a
        // target of 10:30 returns the first, and a target of 11:30 finds 10:00 but returns null
        // because 11:00 < 11:30.
        return if (closestTime != null && hourlyMap[closestTime]!!.validTo >= targetTime) {
            hourlyMap[closestTime]
        } else {
            null
        }
    }

    fun getHourlyForecastCount(): Int = hourlyForecast?.size ?: 0

    /**
     * Write order must match createFromParcel exactly. Each array is written as a 0/1 presence
     * flag, then its size, then its items.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(lastAttempt)
        dest.writeLong(lastUpdate)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(sourceName)
        dest.writeString(lastUpdateProvider)
        dest.writeString(lang)
        dest.writeString(locationId)
        dest.writeParcelable(current, flags)
        if (forecast == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(forecast!!.size)
            for (aForecast in forecast!!) {
                dest.writeParcelable(aForecast, flags)
            }
        }
        if (hourlyForecast == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(hourlyForecast!!.size)
            for (aForecast in hourlyForecast!!) {
                dest.writeParcelable(aForecast, flags)
            }
        }
    }

    /**
     * Hashes the same fields equals compares, so equal objects always share a hash.
     */
    override fun hashCode(): Int {
        var result = lastUpdate.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + sourceName.hashCode()
        result = 31 * result + lastUpdateProvider.hashCode()
        result = 31 * result + lang.hashCode()
        result = 31 * result + (locationId?.hashCode() ?: 0)
        return result
    }

    fun getLastUpdateDateTime(zone: DateTimeZone): DateTime {
        // lastUpdate is epoch milliseconds; it is taken as a UTC instant and shown in the given
        // zone.
        return DateTime(lastUpdate, DateTimeZone.UTC).toDateTime(zone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherData> = object : Parcelable.Creator<WeatherData> {

            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            override fun createFromParcel(parcel: Parcel): WeatherData {
                // Reads fields in writeToParcel's order. For each array, the first readInt is the
                // presence flag and the second, inside Array(...), is the size. The !! on strings
                // holds because writeToParcel only writes non-null String fields there.
                return WeatherData(
                    lastAttempt = parcel.readLong(),
                    lastUpdate = parcel.readLong(),
                    latitude = parcel.readDouble(),
                    longitude = parcel.readDouble(),
                    sourceName = parcel.readString()!!,
                    lastUpdateProvider = parcel.readString()!!,
                    lang = parcel.readString()!!,
                    locationId = parcel.readString(),
                    current = parcel.readParcelable(WeatherData::class.java.classLoader),
                    forecast = if (parcel.readInt() == 0) null else Array(parcel.readInt()) { parcel.readParcelable<WeatherDailyForecast>(WeatherData::class.java.classLoader)!! },
                    hourlyForecast = if (parcel.readInt() == 0) null else Array(parcel.readInt()) { parcel.readParcelable<WeatherHourlyForecast>(WeatherData::class.java.classLoader)!! }
                )
            }

            // Part of the Parcelable contract: gives an empty typed array of the requested size.
            override fun newArray(size: Int): Array<WeatherData?> {
                return arrayOfNulls(size)
            }
        }
    }

}
