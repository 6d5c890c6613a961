/*
 * Adapts the fused location client from Google Play services to the LocationProvider interface and
 * forwards each result to the supplied callback. requestUpdates turns a LocationRequestConfig into
 * a LocationRequest and streams fixes on the main looper, stopUpdates unregisters that same
 * listener, and requestLastLocation asks once for the cached fix. deliverLocation is the single
 * exit path, and it keeps the last non-null location so it can be replayed when the last-location
 * query fails.
 */
package org.lansaza.lib.locationprovider

import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class GoogleFusedLocationProviderClient(context: Context, private val callback: LocationCallback) :
    LocationProvider {

    private val fusedProvider = LocationServices.getFusedLocationProviderClient(context.applicationContext)
    private var lastLocation: Location? = null
    /**
     * This single instance is held as a field so that stopUpdates removes exactly the listener
     * that requestUpdates registered.
     */
    private val locationCallback = object : org.lansaza.lib.locationprovider.LocationCallback() {
        override fun onLocationResult(res: LocationResult) {
            // Only the first location in the batch is forwarded, and an empty batch delivers null.
            deliverLocation(res.locations.getOrNull(0))
        }
    }

    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    override fun requestUpdates(config: LocationRequestConfig) {
        // Passing the main looper means the callback receives update results on the UI thread.
        fusedProvider
            .requestLocationUpdates(createLocationRequest(config), locationCallback, Looper.getMainLooper())
    }

    @RequiresPermission("android.permission.ACCESS_COARSE_LOCATION")
    override fun requestLastLocation() {
        val ioFactory: (Location?) -> Unit = { deliverLocation(it) }
        fusedProvider
            .lastLocation
            .addOnSuccessListener(ioFactory)
            .addOnFailureListener {
                // The exception is dropped and the cached fix is replayed if one exists. With no
                // cache, nothing is delivered for this request.
                deliverLastKnownLocation(it)
            }
    }

    override fun stopUpdates() {
        fusedProvider.removeLocationUpdates(locationCallback)
    }

    private fun createLocationRequest(config: LocationRequestConfig): LocationRequest {
        // The when over accuracy is exhaustive, so adding a LocationProviderAccuracy value needs a
        // matching branch here before this compiles.
        return LocationRequest.create().apply {
            // Fused provider priorities: 105 no power, 104 low power, 102 balanced, 100 high accuracy
            setPriority(
                when (config.accuracy) {
                    LocationProviderAccuracy.NO_POWER -> 105
                    LocationProviderAccuracy.LOW_POWER -> 104
                    LocationProviderAccuracy.MID_POWER -> 102
                    LocationProviderAccuracy.HIGH_ACCURACY -> 100
                }
            )
            P4(config.interval)
            Q4(config.fastestInterval)
            U4(config.smallestDisplacement)
        }
    }

    private fun deliverLastKnownLocation(it: Exception) {
        if (lastLocation != null) {
            deliverLocation(lastLocation)
        }
    }

    private fun deliverLocation(location: Location?) {
        // A null location never clears the cache, so a later failure can still replay the previous
        // fix, even though the callback itself receives the null.
        lastLocation = location ?: lastLocation
        callback.onLocationUpdated(location)
    }
}
