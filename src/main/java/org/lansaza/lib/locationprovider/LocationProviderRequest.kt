/*
 * Holds location settings: accuracy level, fastest and regular update intervals in milliseconds,
 * and minimum displacement in metres. FusedLocationProvider reads them through the getters to
 * build a LocationRequest.
 */
package org.lansaza.lib.locationprovider

data class LocationProviderRequest(
    private val priority: LocationProviderAccuracy,
    private val fastestInterval: Long,
    private val interval: Long,
    private val smallestDisplacement: Float
){
    fun getMinUpdateInterval(): Long{
        return fastestInterval
    }

    fun getUpdateInterval(): Long{
        return interval
    }

    fun getAccuracy(): LocationProviderAccuracy{
        return priority
    }

    fun getMinUpdateDistance(): Float{
        return smallestDisplacement
    }
}
