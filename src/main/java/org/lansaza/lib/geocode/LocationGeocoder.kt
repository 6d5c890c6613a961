/*
 * Chains the platform, OSM and backend geocoders in a fixed order and returns the first non-null
 * Address, so the result is never null. The platform geocoder is tried even offline; after it
 * fails, a missing network or the failure of both remaining sources ends in
 * IllegalArgumentException, which AddressFormatter.reverseGeocode lets through to its callers.
 */
package org.lansaza.lib.geocode

import android.content.Context
import android.location.Address
import java.util.Locale
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.AnalyticsEventBuilder
import org.lansaza.lib.extensions.isNetworkAvailable
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfigValues

/**
 * Resolves an address using the platform geocoder first, then, when the network is available,
 * the OSM geocoder and finally the backend API.
 */
object LocationGeocoder {

    @JvmStatic
    fun resolveAddress(
        context: Context,
        apiKeysProvider: RemoteConfigValues,
        lat: Double,
        lon: Double,
        locale: Locale
    ): Address {
        SystemGeocoder.reverseGeocode(context, lat, lon, locale)?.let {
            return it
        }
        if (!context.isNetworkAvailable()) {
            throw IllegalArgumentException("Network required")
        }
        OsmGeocoder.reverseGeocode(context, lat, lon, locale)?.let {
            return it
        }
        BackendGeocoder.queryBackendApi(context, apiKeysProvider, lat, lon, locale)?.let {
            return it
        }
        AppLog.w(logTag, "Unable to resolve location: $lat/$lon")
        // Before throwing, a failure event carrying the coordinates is sent with opt-in false.
        AnalyticsEventBuilder(context, "geocode_reverse")
            .setOptIn(false)
            .setLocation(lat, lon)
            .setGroupId("GeocodeFailure")
            .setItemId("GeocodeFailure")
            .send()
        throw IllegalArgumentException("Unable to resolve location: $lat/$lon")
    }

}
