/*
 * Exposes a bound fitness service to the app through synchronous getters that hide whether the
 * service is reachable. Construction asks for a binding with BIND_AUTO_CREATE. The connection
 * callback later stores the IFitnessService proxy and posts PRESET_FITNESS so listeners query
 * again, and onStop drops the binding. Two fields are the shared state: serviceBound records that
 * bindService accepted the request, and service records that onServiceConnected has delivered a
 * proxy. Every query checks both and logs any RemoteException, so callers get zeros, nulls,
 * INVALID or the current time until the proxy arrives.
 */
package org.lansaza.lib.brokers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.services.FitnessService
import org.lansaza.lib.services.IFitnessService
import org.lansaza.lib.services.model.FitnessCalories
import org.lansaza.lib.services.model.FitnessElevation
import org.lansaza.lib.services.model.FitnessHeartRate
import org.lansaza.lib.services.model.FitnessSleep

/**
 * Wraps a bound IFitnessService. Every query falls back to an empty or default value when unbound,
 * when the binder has not arrived yet, or when the remote call throws.
 */
class FitnessBroker(
    broker: BrokerManager?,
) : BaseBroker(broker) {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. Unbinding does not
     * clear it, but every call checks serviceBound first, so the old proxy is not used after
     * onStop.
     */
    var service: IFitnessService? = null

    /**
     * Becomes true as soon as bindService returns true, before any proxy exists. It means a
     * binding was requested, so callers still null-check service.
     */
    private var serviceBound = false

    /**
     * Reads the service's permissions array. The result is empty when the broker is unbound, not
     * yet connected, the service returns null, or the remote call fails.
     */
    val sources: Array<String>
        get() {
            if (serviceBound) {
                try {
                    service?.permissions?.let {
                        return it
                    }
                } catch (e: RemoteException) {
                    AppLog.warning(TAG, "Unable to get info from service: " + e.message)
                }
            }
            return arrayOf()
        }

    /**
     * Returns the service's resolutionIntent, or null in each of the same failure cases.
     */
    val configIntent: Intent?
        get() {
            if (serviceBound) {
                try {
                    service?.resolutionIntent?.let {
                        return it
                    }
                } catch (e: RemoteException) {
                    AppLog.warning(TAG, "Unable to get info from service: " + e.message)
                }
            }
            return null
        }

    /**
     * Reads serializedData, the same remote property that setAccount writes.
     */
    val description: String?
        get() {
            if (serviceBound) {
                try {
                    service?.serializedData?.let {
                        return it
                    }
                } catch (e: RemoteException) {
                    AppLog.warning(TAG, "Unable to get info from service: " + e.message)
                }
            }
            return null
        }

    /**
     * The service's clientStatus integer is used as an index into FitnessClientStatus.entries. An
     * out-of-range value such as -1 or entries.size makes getOrNull return null, which becomes
     * INVALID. Being unbound, not connected or hitting a remote failure also gives INVALID.
     */
    val status: FitnessClientStatus
        get() {
            if (serviceBound) {
                try {
                    return service?.let {
                        FitnessClientStatus.entries.getOrNull(
                            it.clientStatus,
                        )
                    }
                        ?: FitnessClientStatus.INVALID
                } catch (e: RemoteException) {
                    AppLog.warning(TAG, "Unable to get info from service: " + e.message)
                }
            }
            return FitnessClientStatus.INVALID
        }

    private val serviceConnection =
        object : ServiceConnection {
            // serviceBound was already set by bindFitnessService. This only delivers the interface and
            // posts PRESET_FITNESS so presets re-read once data can be served.
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                service = IFitnessService.FitnessServiceStub.asInterface(iBinder)
                postEvent(UpdateFlags.PRESET_FITNESS)
            }

            // The binding and serviceBound stay, so the system reconnects when the service
            // restarts and onStop still unbinds.
            override fun onServiceDisconnected(componentName: ComponentName) {
                service = null
            }
        }

    /**
     * The bind is requested at construction, but data is only served after onServiceConnected
     * posts PRESET_FITNESS.
     */
    init {
        bindFitnessService()
    }

    /**
     * Clears serviceBound but keeps the service reference.
     */
    override fun onStop() {
        unbindFitnessService()
    }

    /**
     * Rebinds after a refused bind. Disabling does not unbind; only onStop does.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        if (enabled && (service == null || !serviceBound)) {
            bindFitnessService()
        }
    }

    /**
     * The flag is reset even if unbindService throws, so a later bindFitnessService is never skipped.
     */
    private fun unbindFitnessService() {
        if (serviceBound) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Exception) {
                // ignore
            }
        }
        serviceBound = false
    }

    /**
     * The guard stops a second call from registering the same connection while a binding is
     * outstanding. If bindService returns false, serviceBound stays false and onEnabledChanged can
     * try again.
     */
    private fun bindFitnessService() {
        if (!serviceBound) {
            serviceBound =
                context.bindService(
                    Intent(context, FitnessService::class.java),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE,
                )
        }
    }

    /**
     * Asks the service to reconnect. There is no result, and a failure is only logged.
     */
    fun refresh() {
        if (serviceBound) {
            try {
                service?.reconnect()
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
    }

    /**
     * Writes the name into the service's serializedData. When unbound or not connected, the name
     * is silently dropped.
     */
    fun setAccount(name: String?) {
        if (serviceBound) {
            try {
                service?.serializedData = name
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
    }

    /**
     * Passes the range, bucket and type through unchanged. The value 0 stands both for no steps
     * and for an unavailable service, so callers cannot tell these apart.
     */
    fun getSteps(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        type: Int,
    ): Long {
        var result = 0L
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getSteps(startTime, endTime, bucket, type)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Same pass-through with no type argument. It returns 0 when the service cannot be reached.
     */
    fun getCount(
        startTime: Long,
        endTime: Long,
        bucket: String?,
    ): Long {
        var result = 0L
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getCount(startTime, endTime, bucket)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Returns 0 on any failure, like getSteps, with m forwarded unchanged.
     */
    fun getDistance(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
    ): Long {
        var result = 0L
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getDistance(startTime, endTime, bucket, m)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Returns 0 on any failure, with m forwarded unchanged.
     */
    fun getDuration(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
    ): Long {
        var result = 0L
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getDuration(startTime, endTime, bucket, m)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Returns null both when the service is unavailable and when the service itself returns null.
     */
    fun getHeartRate(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
    ): FitnessHeartRate? {
        var result: FitnessHeartRate? = null
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getHeartRate(startTime, endTime, bucket, m)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Returns null on failure, or when the service returns null.
     */
    fun getElevation(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
    ): FitnessElevation? {
        var result: FitnessElevation? = null
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getElevation(startTime, endTime, bucket, m)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Returns null on failure, or when the service returns null.
     */
    fun getCalories(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
    ): FitnessCalories? {
        var result: FitnessCalories? = null
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getCalories(startTime, endTime, bucket, m)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Here bucket is an Int, unlike the String bucket of the other queries, and it is forwarded to
     * getActivity.
     */
    fun getActivityType(
        startTime: Long,
        endTime: Long,
        bucket: Int,
    ): String? {
        var result: String? = null
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getActivity(startTime, endTime, bucket)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * Takes only the time range. It returns null when the service is unavailable.
     */
    fun getSleep(
        startTime: Long,
        endTime: Long,
    ): FitnessSleep? {
        var result: FitnessSleep? = null
        if (serviceBound) {
            try {
                service?.let {
                    result = it.getSleep(startTime, endTime)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        return result
    }

    /**
     * getStart returns epoch milliseconds, which are read as a UTC instant and then shown in tz.
     * Joda's withZone(null) uses the default zone. For example, 0 with tz Europe/Berlin gives
     * 1970-01-01T01:00+01:00.
     */
    fun getDateTime(
        startTime: Long,
        endTime: Long,
        bucket: String?,
        m: Int,
        tz: DateTimeZone?,
    ): DateTime {
        if (serviceBound) {
            try {
                service?.let {
                    return DateTime(it.getStart(startTime, endTime, bucket, m), DateTimeZone.UTC)
                        .withZone(tz)
                }
            } catch (e: RemoteException) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.message)
            }
        }
        // The fallback is the current time in the default zone, and tz is not applied.
        return DateTime()
    }

    companion object {
        private val TAG = AppLog.tagFor(FitnessBroker::class.java)
    }
}
