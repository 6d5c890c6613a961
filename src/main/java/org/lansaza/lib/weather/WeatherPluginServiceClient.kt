/*
 * Keeps one process-wide client bound to the weather plugin's service and reads encrypted
 * subscription data from it. obtain creates the instance once and asks for a bind on every call,
 * while the ServiceConnection callbacks set or clear iWeatherService and serviceBound prevents
 * duplicate bind requests. getSubscriptions decrypts the list the service returns, falling back to
 * the last value it returned, and hasValidSubscription checks each entry against an HTTP backend.
 * Binding completes asynchronously, so a call made right after obtain may still see
 * iWeatherService as null and use the cached value instead.
 */
package org.lansaza.lib.weather

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.lansaza.api.weather.IKustomWeatherPluginService
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.http.KustomHttp
import org.lansaza.http.readBody
import org.lansaza.lib.AppLog
import org.lansaza.lib.crypto.SeedCipher
import org.lansaza.lib.crypto.SeedHelper
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.serialization.GsonProvider
import org.lansaza.lib.serialization.fromJsonOrNull

/**
 * A service class that manages the client side connection with a KustomWeatherPlugin, mainly
 * provides access to AIDL methods for communicating with the service and handles all required
 * binding operations.
 */
class WeatherPluginServiceClient private constructor(
    context: Context
) {

    companion object {
        const val KUSTOM_WEATHER_PKG = "org.lansaza.weather"
        const val KUSTOM_WEATHER_BACKEND_SERVICE =
            "org.lansaza.weather.KustomWeatherPluginService"

        @SuppressLint("StaticFieldLeak") // It's ok to keep this as singleton instance
        private var sInstance: WeatherPluginServiceClient? = null
        private val TAG = AppLog.tagFor(WeatherPluginServiceClient::class.java)

        /**
         * Returns the shared instance of [WeatherPluginServiceClient], binding the service
         * again if it is not bound
         */
        @JvmStatic
        fun obtain(context: Context): WeatherPluginServiceClient {
            // Locks on TAG, which every caller shares, so only the first caller to enter
            // constructs the instance.
            synchronized(TAG) {
                if (sInstance == null) {
                    sInstance =
                        WeatherPluginServiceClient(context)
                }
            }
            // bindService does nothing while serviceBound is true, so repeated obtain calls only
            // rebind after a disconnect or an unbind.
            return sInstance!!.apply {
                bindService()
            }
        }
    }

    /**
     * Only the application context is kept, so the long-lived singleton does not hold on to an
     * Activity.
     */
    private val context: Context = context.applicationContext
    /**
     * Null until the asynchronous bind completes and again after the service disconnects.
     */
    var iWeatherService: IKustomWeatherPluginService? = null
    /**
     * Encrypted subscription string last returned by a connected service, reused when the service
     * is unavailable or returns null.
     */
    private var cachedSubscriptions: String? = null

    // Prevent multiple bindings
    private var serviceBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, boundService: IBinder) {
            iWeatherService = IKustomWeatherPluginService.Stub.asInterface(boundService)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            iWeatherService = null
            // Clearing the flag lets the next bindService call issue a fresh bind request.
            serviceBound = false
        }
    }

    init {
        bindService()
    }

    private fun bindService() {
        val serviceIntent = Intent().apply {
            setClassName(KUSTOM_WEATHER_PKG, KUSTOM_WEATHER_BACKEND_SERVICE)
        }

        try {
            if (!serviceBound) {
                // Stores whether the system accepted the bind request; if it returns false, the
                // next call tries again.
                serviceBound = context.bindService(
                    serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
            }
        } catch (e: Exception) {
            // A bind that throws is only logged, and serviceBound stays false.
            AppLog.e(logTag(), "Unable to bind service", e)
        }
    }

    /**
     * Get a list of valid subscriptions
     */
    private fun loadSubscriptions(): JsonArray? {
        if (!serviceBound) {
            bindService()
        }

        val seed = SeedHelper.getServiceDESSeed()
        val service = iWeatherService
        // Prefers the live service value; when the service is not connected or returns null, the
        // cached string is decrypted instead.
        val encrypted = service?.subscriptions ?: cachedSubscriptions
        // Keep the last value returned by the service as fallback
        if (service != null && encrypted != null) {
            cachedSubscriptions = encrypted
        }

        return SeedCipher.decrypt(seed, encrypted)?.let {
            val array = GsonProvider.gson.fromJson(it, JsonArray::class.java)
            // An empty array is treated the same as missing data, so getSubscriptions throws in
            // both cases.
            if (array != null && array.size() > 0) array else null
        }
    }

    /**
     * Disconnect the service
     */
    private fun unbindService() {
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
            } catch (_: Exception) {
            }
        }
        // The flag is reset even when unbindService throws, so a later bindService starts a new
        // bind.
        serviceBound = false
    }

    /**
     * Returns a list of valid subscriptions
     */
    fun getSubscriptions(): List<JsonObject> {
        val array = loadSubscriptions()
        if (array == null) {
            val exception = WeatherException("Weather Subscription invalid or expired")
            // Asks the service to query purchases before reporting the failure; the exception is
            // thrown either way.
            queryPurchases()
            throw exception
        }
        // Each array element is itself a JSON string, and entries that fail to parse are dropped
        // rather than failing the whole call.
        return array.mapNotNull { it.asString.fromJsonOrNull(JsonObject::class.java) }
    }

    fun queryPurchases() {
        AppLog.i(logTag(), "Trying to query purchases")
        if (serviceBound) {
            // Skipped when the service is not bound or the connection has not completed yet.
            iWeatherService?.queryPurchases()
        }
    }

    /**
     * Will return true if there is at least one subscription that the backend
     * did not report as expired
     */
    fun hasValidSubscription(): Boolean {
        // any stops at the first subscription that yields true, so later subscriptions are not
        // sent to the backend.
        return getSubscriptions().any { subscriptionJson ->
            val response = KustomHttp.createForUrl(
                context,
                "https://apps.backend.example/api/validate/subscription"
            ) {
                it.addHeader("x-kustom-session", DeviceConfig.getInstance(this.context).getOrCreateGuid())
                it.addHeader("x-kustom-sku-token", subscriptionJson["purchaseToken"].asString)
                it.addHeader("x-kustom-sku-pkg", subscriptionJson["packageName"].asString)
                it.addHeader("x-kustom-sku-name", subscriptionJson["productId"].asString)
                it.addHeader("x-kustom-debug", BuildEnv.isDebug().toString())
                it.connectTimeout = 5
                it.readTimeout = 5
            }.execute()
            if (response == null || !response.isSuccessful) {
                // Only a 401 marks a subscription as expired. A null response or any other error
                // code falls through to true, so an unreachable backend leaves the subscription
                // counted as valid.
                if (response != null && response.code == 401) {
                    AppLog.w(logTag(), "Expired subscription")
                    return@any false
                }
                // Backend not reachable, subscription is not considered expired
                AppLog.w(logTag(), "Unable to connect to the backend: ${response?.readBody()}")
            }
            true
        }
    }

}
