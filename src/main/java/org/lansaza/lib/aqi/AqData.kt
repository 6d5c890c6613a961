/*
 * AqData holds the result of one air-quality fetch for a coordinate pair and source, with the
 * station and provider names, an optional current reading, and timestamps for collection, update
 * and the last attempt. It moves between components as a Parcelable, and writeToParcel and CREATOR
 * must read and write the fields in the same order. needsUpdate compares the stored data with the
 * current location and settings to decide whether to fetch again. lastAttempt is the only mutable
 * field, and updateLastAttempt changes it. equals and hashCode ignore it, so a stored entry
 * compares the same after each attempt.
 */
package org.lansaza.lib.aqi

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.config.LocaleConfig
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppPrefs
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.utils.UnitHelper
import java.util.Locale

/**
 * Tag for AppLog entries, taken from the simple class name.
 */
private fun logTag() = AqData::class.java.simpleName

data class AqData(
    private val latitude: Double,
    private val longitude: Double,
    val source: AqSource,
    @SerializedName("station_id")
    val stationId: String = "",
    @SerializedName("provider_id")
    val providerId: String = "",
    val current: AqInstant? = null,
    private val success: Boolean = true,
    private val language: String = Locale.US.language,
    @SerializedName("error")
    private val errorMessage: String = "",
    @SerializedName("collected")
    private val collectedTime: Long = System.currentTimeMillis(),
    @SerializedName("updated")
    private val updatedTime: Long = System.currentTimeMillis(),
    @SerializedName("attempt")
    private var lastAttempt: Long = System.currentTimeMillis()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AqData> {
        /**
         * Reads in exactly the order writeToParcel writes. The int before the reading is the
         * presence flag, so 0 gives a null current. The !! calls throw if a string slot holds
         * null.
         */
        override fun createFromParcel(parcel: Parcel): AqData =
            AqData(
                parcel.readDouble(),
                parcel.readDouble(),
                AqSource.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else AqInstant.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )

        override fun newArray(size: Int): Array<AqData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Two entries are equal when they share location and source and were updated at the same time
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AqData) return false
        // Only location, source and updatedTime count here. Two fetches at the same point with the
        // same updatedTime are equal even if their readings, language or success flag differ.
        return latitude == other.latitude && longitude == other.longitude &&
                source == other.source && updatedTime == other.updatedTime
    }

    /**
     * Built from the same four fields as equals, so equal entries hash alike.
     */
    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + updatedTime.hashCode()
        return result
    }

    fun hasCurrent(): Boolean {
        return current != null
    }

    /**
     * True for a successful fetch that has a current reading
     */
    fun isValid(): Boolean = success && hasCurrent()

    fun updateLastAttempt(lastAttempt: Long) {
        this.lastAttempt = lastAttempt
    }

    /**
     * Returns if an air quality update is needed by delta of time from previous data or changes in the settings
     * Update is not allowed to happen again if last attempt was done too recently
     */
    fun needsUpdate(context: Context, locationData: LocationData, maxAge: Long): Boolean {
        val prefs = AppPrefs.getInstance(context)
        val apiLang = LocaleConfig.getInstance(context).languageCode
        val provider = WeatherConfig.getInstance(context).aqSource
        val currentTimestamp = System.currentTimeMillis()
        val elapsedSinceLastAttempt = currentTimestamp - lastAttempt
        // maxAge is in minutes and is converted to milliseconds, so a maxAge of 15 gives 900000.
        val neverBefore = maxAge * 1000 * 60
        // The cooldown applies only while both source and language match the current settings. A
        // changed provider or language skips straight to the full check, even right after an
        // attempt.
        if (elapsedSinceLastAttempt < neverBefore && source == provider && language == apiLang) {
            // Never check for new data if last request was done less than 'maxAge'
            return false
        }
        // easyRequestDelta is compared with an age in milliseconds and requestDelta with a
        // distance in km. For example, data updated 40 minutes ago against a 30-minute
        // easyRequestDelta needs an update even at the same spot.
        val easyRequestDelta = prefs.weatherMaxAgeAlt
        val requestDelta = prefs.weatherRefreshFactorAlt

        val deltaTime = (currentTimestamp - updatedTime)
        val deltaDistance = UnitHelper.distanceKm(latitude, locationData.latitude, longitude, locationData.longitude)

        val updateNeeded = (deltaTime > easyRequestDelta
                || deltaDistance > requestDelta
                || source != provider
                || language != apiLang)
        AppLog.info(
            logTag(),
            "Air quality update required: $updateNeeded, last: ${elapsedSinceLastAttempt/1000/60}m>${neverBefore/1000/60}m [delta ${deltaTime/1000/60}m>${easyRequestDelta/1000/60}m OR distance ${deltaDistance}>${requestDelta}km OR lang ${language}!=$apiLang]"
        )
        return updateNeeded
    }

    /**
     * Reads the stored epoch millis as a UTC instant and then shows that same instant in the given
     * zone.
     */
    fun getCollectedDateTime(zone: DateTimeZone): DateTime {
        return DateTime(collectedTime, DateTimeZone.UTC)
            .toDateTime(zone)
    }

    fun getUpdatedDateTime(zone: DateTimeZone): DateTime {
        return DateTime(updatedTime, DateTimeZone.UTC)
            .toDateTime(zone)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeString(source.name)
        dest.writeString(stationId)
        dest.writeString(providerId)
        // Writes 0 or 1 first so the reader knows whether an AqInstant follows.
        if (current == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            current.writeToParcel(dest, flags)
        }
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(language)
        dest.writeString(errorMessage)
        dest.writeLong(collectedTime)
        dest.writeLong(updatedTime)
        dest.writeLong(lastAttempt)
    }

}
