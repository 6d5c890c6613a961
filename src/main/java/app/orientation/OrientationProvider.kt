/*
 * Streams fused device orientation from Google Play services to one callback. start checks for
 * gyroscope, accelerometer and compass features, stores the callback and registers this object as
 * listener with the period from the config. Each update is converted to OrientationData on a
 * single background thread and forwarded. stop clears the callback before unregistering.
 */
package app.orientation

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.location.DeviceOrientation
import com.google.android.gms.location.DeviceOrientationListener
import com.google.android.gms.location.DeviceOrientationRequest
import com.google.android.gms.location.FusedOrientationProviderClient
import com.google.android.gms.location.LocationServices
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
* Note : Le périphérique doit avoir les capteurs gyroscope, accéléromètre et boussole.
*/
class OrientationProvider(private val context: Context) : OrientationSource, DeviceOrientationListener {

    /**
     * Null until start passes the sensor check, and again after stop; updates that arrive while it
     * is null are dropped.
     */
    private var callback: OrientationCallback? = null

    private val fusedClient: FusedOrientationProviderClient by lazy { LocationServices.getFusedOrientationProviderClient(context) }

    /**
     * A single thread delivers orientation updates one at a time, in order.
     */
    private val executor: Executor by lazy { Executors.newSingleThreadExecutor() }

    override fun start(config: OrientationProviderConfig, callback: OrientationCallback) {
        val packageManager: PackageManager = context.packageManager

        // If any of the three features is missing, start only logs an error: it stores no callback
        // and requests no updates.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
            || !packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
            || !packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            Log.e(TAG, "Device does not have the required sensors (Gyro, Accelerometer, Compass)")
            return
        }

        // Stored before the request, so the first updates after registration already find a
        // callback.
        this.callback = callback

        // The builder takes the sampling period in microseconds, so the default 40 ms becomes
        // 40000.
        val orientationRequest: DeviceOrientationRequest = DeviceOrientationRequest.Builder(config.refreshMicros.toLong()).build()

        // Success or failure of the registration is only logged; after a failure the callback
        // stays set but receives nothing.
        fusedClient.requestOrientationUpdates(orientationRequest, executor, this)
            .addOnSuccessListener {
                Log.i(TAG, "Orientation updates started")
            }
            .addOnFailureListener { e ->
                Log.e(TAG, "Failed to start orientation updates", e)
            }
    }

    override fun onDeviceOrientationChanged(orientation: DeviceOrientation) {
        // The attitude is an [x, y, z, w] quaternion, turned into roll, pitch and yaw in degrees,
        // with the heading normalized alongside.
        val deviceOrientationData = OrientationData.fromAttitude(orientation.attitude, orientation.headingDegrees)
        callback?.onSensorChanged(deviceOrientationData)
    }

    override fun stop() {
        // Cleared first, so an update already queued on the executor is dropped rather than
        // delivered after stop.
        callback = null
        fusedClient.removeOrientationUpdates(this)
    }

    companion object {
        const val TAG = "OrientationProvider"
    }
}
