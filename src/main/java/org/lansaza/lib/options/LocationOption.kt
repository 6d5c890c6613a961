package org.lansaza.lib.options

import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A location slot setting: the device location (no name and no coordinates) or a place set by the
 * user. Stored as JSON.
 */
class LocationOption private constructor(
    @SerializedName("name") val name: String?,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("timezone") val timeZoneId: String?
) {
    val isRealLocation: Boolean
        get() = name.isNullOrEmpty() && latitude == 0.0 && longitude == 0.0

    val displayName: String?
        get() = name?.takeIf { it.isNotEmpty() }

    val label: String?
        get() = displayName

    override fun toString(): String = gson.toJson(this)

    companion object {
        private val gson = Gson()

        /**
         * A place named key at lat/lon, in time zone tz (empty when not known yet)
         */
        @JvmStatic
        fun create(key: String, lat: Double, lon: Double, alt: String): LocationOption =
            LocationOption(key, lat, lon, alt.takeIf { it.isNotEmpty() })

        /**
         * Parses a stored value; an empty or invalid one gives the device location
         */
        @JvmStatic
        fun fromString(value: String?): LocationOption = try {
            value?.takeIf { it.isNotBlank() }?.let { gson.fromJson(it, LocationOption::class.java) } ?: automatic()
        } catch (e: Exception) {
            automatic()
        }

        /**
         * Default stored value of slot index: the device location
         */
        @JvmStatic
        fun getStoredValue(context: Context, index: Int): String = automatic().toString()

        private fun automatic() = LocationOption(null, 0.0, 0.0, null)
    }
}
