/*
 * Mediates access to a core service's location and weather data for four slots, indexed 0 to 3.
 * Construction requests a binding. On connect, the broker stores the ICoreService proxy, reapplies
 * the manager's active state through onEnabledChanged and posts PRESET_LOCATION. shouldHandleEvent
 * never claims an event; it uses each one to push a location update to the service and, when
 * forced, to refresh the address and weather of active slots. getLocation serves from a four-slot
 * cache while the manager is enabled, and clearCache drops that cache and posts PRESET_LOCATION so
 * consumers read again.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.location.MockLocationData
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.services.ICoreService
import java.util.HashMap

class LocationBroker(broker: BrokerManager?) : BaseBroker(broker) {
    /**
     * Null until the connection arrives and after a disconnect. Unbinding leaves it set, which is
     * why calls also check serviceBound.
     */
    private var iCoreService: ICoreService? = null

    /**
     * True once bindService has accepted the request, possibly before any proxy arrives.
     */
    private var serviceBound = false
    /**
     * Stops the forced address and weather loop from running again while it is already running.
     * Disabling the broker also resets it.
     */
    private var isUpdateInProgress = false
    /**
     * Returned by getLocation whenever no real data can be had, so callers never receive null.
     */
    private val defaultLocation = MockLocationData()
    /**
     * Created lazily with four slots and filled by getLocation. Creation, writes and clearing
     * happen inside synchronized(logTag()), and null means each slot must be fetched again.
     */
    private var locationCache: Array<LocationData?>? = null

    private val serviceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(
                componentName: ComponentName?,
                iBinder: IBinder?,
            ) {
                iCoreService = ICoreService.Stub.asInterface(iBinder)
                logTag()
                // Reapplies the enabled state now that a proxy exists. When both the broker and
                // the manager are enabled, this also runs an unforced update through
                // shouldHandleEvent.
                onEnabledChanged(isManagerActive())
                postEvent(UpdateFlags.PRESET_LOCATION)
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                iCoreService = null
                logTag()
            }
        }

    init {
        bindCoreService()
    }

    /**
     * Same guard as in the fitness broker. If the bind is refused, serviceBound stays false so a
     * later onEnabledChanged(true) can retry.
     */
    private fun bindCoreService() {
        if (!serviceBound) {
            serviceBound =
                context.bindService(
                    Intent(context, CoreService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE,
                )
        }
    }

    /**
     * The flag is reset even if unbindService throws.
     */
    private fun unbindCoreService() {
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Exception) {
                // ignore
            }
        }
        serviceBound = false
    }

    override fun onStop() {
        unbindCoreService()
    }

    override fun shouldHandleEvent(
        flags: UpdateFlags,
        force: Boolean,
    ): Boolean {
        // Do not handle flags for this broker, just manage the service update
        if (iCoreService != null && serviceBound) {
            // updateLocation always gets the force flag. Only a forced call also refreshes the
            // per-slot address and weather. Every successful pass ends in clearCache, which posts
            // PRESET_LOCATION when the manager is enabled.
            try {
                iCoreService?.updateLocation(force)
                if (force) {
                    if (!isUpdateInProgress) {
                        isUpdateInProgress = true
                        // Walks each slot 0 to 3 and ignores the returned strings. getAddress and
                        // getWeather clear the cache on their own when the service returns
                        // nothing.
                        for (i in 0..3) {
                            if (hasLocation(i)) {
                                getAddress(i)
                                getWeather(i)
                            }
                        }
                        isUpdateInProgress = false
                    } else {
                        AppLog.i(logTag(), "Update already in progress")
                    }
                }
                clearCache()
            } catch (e: RemoteException) {
                AppLog.warning(logTag(), "Unable to talk with service: " + e.message)
            }
        }
        return false
    }

    /**
     * Runs three independent steps. Directly after bindCoreService the proxy is usually still
     * null, so the update step does nothing until onServiceConnected calls this method again.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled && (iCoreService == null || !serviceBound)) {
            bindCoreService()
        }
        if (isManagerEnabled() && enabled) {
            shouldHandleEvent(UpdateFlags.PRESET_NONE, false)
        }
        if (!enabled) {
            isUpdateInProgress = false
        }
    }

    /**
     * Lists the active slots. For example, it returns [0, 2] when only slots 0 and 2 are active,
     * and it is empty while the service is not connected.
     */
    fun getUpdatedIndices(): Array<Int> {
        val list = arrayListOf<Int>()
        for (i in 0..3) {
            if (hasLocation(i)) {
                list.add(i)
            }
        }
        return list.toTypedArray()
    }

    /**
     * Returns false when unbound, not connected, when the service replies null, or when the remote
     * call fails.
     */
    fun hasLocation(index: Int): Boolean {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.isLocationActive(index)
                    ?.let { return it }
            } catch (e: RemoteException) {
                AppLog.warning(logTag(), "Unable to talk with service: " + e.message)

                return false
            }
        }
        return false
    }

    /**
     * The result may be an address, an exception message or a fixed notice, so callers get display
     * text rather than a guaranteed address. A null or empty reply also clears the cache.
     */
    fun getAddress(i: Int): String? {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService.let {
                    val res = it?.forceUpdateAddress(i)
                    if (res.isNullOrEmpty()) {
                        clearCache()
                    }
                    return res
                }
            } catch (e: Exception) {
                AppLog.warningWithThrowable(logTag(), "Unable to update address", e)
                return e.message
            }
        }
        return "Location service not active"
    }

    /**
     * Mirrors getAddress for weather: it clears the cache on an empty reply and returns error text
     * when the call fails or the service is unavailable.
     */
    fun getWeather(i: Int): String? {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService.let {
                    val res = it?.forceUpdateWeather(i)
                    if (res.isNullOrEmpty()) {
                        clearCache()
                    }
                    return res
                }
            } catch (e: Exception) {
                AppLog.warningWithThrowable(logTag(), "Unable to update weather", e)
                return e.message
            }
        }
        return "Weather service not active"
    }

    /**
     * While the manager is enabled, a cached slot is returned without a remote call. For example,
     * a first getLocation(2) fetches and stores slot 2, and later calls return that entry until
     * clearCache runs.
     */
    fun getLocation(index: Int): LocationData {
        if (isManagerEnabled()) {
            locationCache?.getOrNull(index)?.let {
                return it
            }
        }
        if (iCoreService != null && serviceBound) {
            try {
                val loc: LocationData? = iCoreService?.getLocation(index)
                if (isManagerEnabled() && loc != null) {
                    synchronized(logTag()) {
                        // The array is created inside the lock so that concurrent first writers
                        // share one cache.
                        if (locationCache == null) {
                            locationCache =
                                arrayOfNulls(4)
                        }
                        locationCache?.set(index, loc)
                    }
                }
                // A null reply gives defaultLocation, which is never cached.
                return loc ?: defaultLocation
            } catch (e: RemoteException) {
                AppLog.warning(logTag(), "Unable to talk with service: " + e.message)
            }
        }
        return defaultLocation
    }

    /**
     * Expects the JSON written by toJson: Gson writes the Int keys as strings, e.g.
     * {"data":{"0":{...}}}. Only indices the service reports active are applied, and a parse
     * failure applies nothing.
     */
    fun loadLocationData(data: String) {
        try {
            AppUtils.getGson().fromJson(data, LocationDataMap::class.java).getData()
                .forEach { (index, location) ->
                    if (iCoreService != null && serviceBound && hasLocation(index)) {
                        try {
                            iCoreService?.setLocationData(index, location)
                            clearCache()
                        } catch (e: RemoteException) {
                            AppLog.warning(logTag(), "Unable to talk with service: " + e.message)
                        }
                    }
                }
        } catch (e: Exception) {
            AppLog.warningWithThrowable(logTag(), "Unable to parse location data", e)
        }
    }

    /**
     * Tells the service that weather subscribers changed. Any exception is logged and swallowed.
     */
    fun notifySubscribersChanged() {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.weatherSubscriptionChanged()
            } catch (e: Exception) {
                AppLog.warningWithThrowable(logTag(), "Unable to notify subs changed", e)
            }
        }
    }

    /**
     * Uses the same updateLocation call that shouldHandleEvent makes, and then clears the cache.
     */
    fun setLocationUpdates(update: Boolean) {
        if (iCoreService != null && serviceBound) {
            try {
                iCoreService?.updateLocation(update)
                clearCache()
            } catch (e: RemoteException) {
                AppLog.warning(logTag(), "Unable to talk with service: " + e.message)
            }
        }
    }

    /**
     * Keeps only active slots whose location isComplete. For example, with slots 0 and 1 active
     * and only slot 0 complete, the output is {"data":{"0":{...}}}. Calling getLocation here may
     * also fill the cache.
     */
    fun toJson(): String {
        val dataMap = LocationDataMap()
        for (i in 0..3) {
            if (hasLocation(i)) {
                val data = getLocation(i)
                if (data.isComplete) {
                    dataMap.getData()[i] = data
                }
            }
        }
        return AppUtils.getGson().toJson(dataMap)
    }

    /**
     * Does nothing while the manager is disabled. When enabled, the event is posted while the lock
     * is still held.
     */
    fun clearCache() {
        if (isManagerEnabled()) {
            synchronized(logTag()) {
                locationCache = null
                postEvent(UpdateFlags.PRESET_LOCATION)
            }
        }
    }

    /**
     * A single-field container that gives the JSON its top-level data object. Gson fills the
     * private map by reflection when loadLocationData parses.
     */
    private class LocationDataMap {
        private val data: HashMap<Int, LocationData> = HashMap()

        fun getData(): HashMap<Int, LocationData> {
            return data
        }
    }
}
