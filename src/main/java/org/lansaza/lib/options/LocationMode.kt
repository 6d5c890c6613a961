package org.lansaza.lib.options

import org.lansaza.lib.locationprovider.LocationProviderAccuracy
import org.lansaza.lib.locationprovider.LocationProviderRequest

/**
 * How hard the location service works for presets: provider accuracy, the fastest and the normal
 * update interval in ms and the smallest move in meters that counts as an update.
 */
enum class LocationMode(
    private val accuracy: LocationProviderAccuracy,
    val fastestInterval: Long,
    private val interval: Long,
    private val smallestDisplacement: Float
) {
    HIGH_ACCURACY(LocationProviderAccuracy.HIGH_ACCURACY, 30_000L, 60_000L, 10f),
    LOW_POWER(LocationProviderAccuracy.LOW_POWER, 60_000L, 300_000L, 100f),
    NO_POWER(LocationProviderAccuracy.NO_POWER, 300_000L, 1_800_000L, 500f);

    fun toLocationProviderRequest(): LocationProviderRequest =
        LocationProviderRequest(accuracy, fastestInterval, interval, smallestDisplacement)
}
