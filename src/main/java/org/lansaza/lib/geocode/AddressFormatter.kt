package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import androidx.annotation.WorkerThread
import java.util.Locale
import org.lansaza.config.LocaleConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.lib.options.ReverseGeocoderSource
import org.lansaza.lib.remoteconfig.RemoteConfigValues

object AddressFormatter {

    /**
     * Get the locality for an [Address].
     * It is similar to [Address.getLocality] but add some more fallbacks when the locality full
     * name is not available for the resulted address.
     *
     * @return a string with the locality or an empty string.
     */
    @JvmStatic
    fun getLocalityName(address: Address): String {
        // The first non-blank of locality, subLocality, subAdminArea and adminArea wins. For
        // example, an address with only adminArea set yields adminArea, and one with none of the
        // four yields "".
        if (!address.locality.isNullOrBlank()) return address.locality
        if (!address.subLocality.isNullOrBlank()) return address.subLocality
        if (!address.subAdminArea.isNullOrBlank()) return address.subAdminArea
        if (!address.adminArea.isNullOrBlank()) return address.adminArea
        return ""
    }

    /**
     * Get the best locality for an [Address] suited for localization display.
     * It is similar to [Address.getSubLocality] but if sub locality is not available it falls
     * back to [getLocalityName].
     *
     * @return a string with the locality or an empty string.
     */
    @JvmStatic
    fun getDisplayLocality(address: Address): String {
        if (!address.subLocality.isNullOrBlank()) return address.subLocality
        return getLocalityName(address)
    }

    /**
     * Reverse geocode the lat/lon to an address.
     */
    @JvmStatic
    @WorkerThread
    @Throws(IllegalArgumentException::class)
    fun reverseGeocode(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        lat: Double,
        lon: Double,
        source: ReverseGeocoderSource
    ): Address? {
        // Every source below uses the locale from settings, not one passed by the caller.
        val locale = LocaleConfig.getInstance(context).locale
        // In debug builds this flag overrides the requested source and always queries the backend.
        if (BuildEnv.isDebugBuild && DebugFlagSettings.get(context).isAlwaysGeocode) {
            return BackendGeocoder.queryBackendApi(context, apiKeysProvider, lat, lon, locale)
        }
        return when (source) {
            ReverseGeocoderSource.OSM -> {
                OsmGeocoder.reverseGeocode(context, lat, lon, locale)
            }
            ReverseGeocoderSource.KUSTOM -> {
                BackendGeocoder.queryBackendApi(context, apiKeysProvider, lat, lon, locale)
            }
            ReverseGeocoderSource.ANDROID -> {
                SystemGeocoder.reverseGeocode(context, lat, lon, locale)
            }
            ReverseGeocoderSource.GOOGLE_MAPS -> {
                GoogleGeocoder.reverseGeocode(context, apiKeysProvider, lat, lon, locale)
            }
            // AUTO delegates to resolveAddress, which throws IllegalArgumentException instead of
            // returning null when nothing resolves.
            ReverseGeocoderSource.AUTO -> {
                LocationGeocoder.resolveAddress(context, apiKeysProvider, lat, lon, locale)
            }
        }
    }

    /**
     * Formats a name and a house number to an address.
     */
    fun formatNameAndNumber(name: String, number: String): String {
        // Locale.US and Locale.UK compare language and country, so en_US and en_GB match but es_US
        // does not; PL and AU match any language. For example, ("Main St", "12") gives "12 Main
        // St" there and "Main St, 12" elsewhere.
        return if (Locale.getDefault() == Locale.US || Locale.getDefault() == Locale.UK
            || Locale.getDefault().country == "PL" || Locale.getDefault().country == "AU"
        ) {
            "$number $name"
        } else "$name, $number"
    }
}
