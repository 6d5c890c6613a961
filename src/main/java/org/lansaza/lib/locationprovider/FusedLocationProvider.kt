/*
 * Adapts the Play services fused location client to the LocationClient interface and forwards each
 * fix to the listener given at construction. start() pushes the last known location once,
 * request() subscribes to periodic updates on the main looper using settings translated from a
 * LocationProviderRequest, and stop() cancels that subscription. Every fix passes through
 * deliverLocation, which caches the latest non-null one for reuse when a later lookup fails.
 */
package org.lansaza.lib.locationprovider

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Looper
import androidx.annotation.RequiresPermission
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class FusedLocationProvider(context: Context, private val callback: LocationUpdateListener) :
    LocationClient {

    private val locationClient = LocationServices.getFusedLocationProviderClient(context.applicationContext)
    private var lastLocation: Location? = null

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the first location of each batch is forwarded, and an empty batch forwards
            // null.
            deliverLocation(locationResult.locations.getOrNull(0))
        }
    }

    override fun stop() {
        locationClient.removeLocationUpdates(locationCallback)
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    override fun start() {
        locationClient.lastLocation
            .addOnSuccessListener { location -> deliverLocation(location) }
            .addOnFailureListener {
                // When the lookup fails, the cached fix is replayed instead. With nothing cached,
                // the listener receives nothing.
                lastLocation?.let {
                        location -> deliverLocation(location)
                }
            }
    }

    @RequiresPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    override fun request(request: LocationProviderRequest) {
        locationClient.requestLocationUpdates(
            request.buildLocationRequest(),
            locationCallback, Looper.getMainLooper()
        )
    }

    private fun deliverLocation(location: Location?) {
        // A null fix keeps the previous cache but is still passed on to the listener.
        lastLocation = location ?: lastLocation
        callback.onLocation(location)
    }

    private fun LocationProviderRequest.buildLocationRequest(): LocationRequest {
        val priority =
            when (this.getAccuracy()) {
                LocationProviderAccuracy.HIGH_ACCURACY -> LocationRequest.PRIORITY_HIGH_ACCURACY
                LocationProviderAccuracy.MID_POWER -> LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                LocationProviderAccuracy.LOW_POWER -> LocationRequest.PRIORITY_LOW_POWER
                LocationProviderAccuracy.NO_POWER -> LocationRequest.PRIORITY_NO_POWER
            }

        // The builder takes the regular interval, and the faster bound and the minimum distance
        // between updates come from the request's other fields.
        return LocationRequest.Builder(getUpdateInterval())
            .setPriority(priority)
            .setWaitForAccurateLocation(false)
            .setMinUpdateIntervalMillis(getMinUpdateInterval())
            .setMinUpdateDistanceMeters(getMinUpdateDistance())
            .build()
    }
}
