/*
 * Reads service-related preferences through LocalConfigClient and decides whether the service
 * should show a foreground notification. Notify mode and visibility are parsed from stored enum
 * names and cached in fields until onReset clears them; unreadable values fall back to AUTO and
 * HIDE_ON_LOCK_SCREEN. shouldShowNotification combines the cached mode with debug settings, the
 * notification listener state and the battery optimization checks in the companion, which also
 * holds device queries and a shortcut to the system battery optimization screen.
 */
package org.lansaza.config

import org.lansaza.lib.R
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.annotation.RequiresApi
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.options.NetworkRefreshRate
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility
import org.lansaza.lib.utils.IntentFactory
import org.lansaza.lib.utils.LazyValue
import java.util.Locale

class ServiceConfig private constructor(context: Context) :
    LocalConfigClient(context, true) {
    private var notifyMode: NotifyMode? = null
    private var notifyVisibility: NotifyVisibility? = null
    private val timeoutMillis: Int = 15000
    /**
     * Built as the package name plus ".notification", so package "pkg" gives "pkg.notification";
     * Locale.US keeps the formatting independent of the device locale.
     */
    val notificationTag: String = String.format(
        Locale.US,
        "%s.notification",
        getContext().packageName
    )

    val serviceProcessName: String by lazy {
        getContext().getString(R.string.process_service)
    }

    /**
     * Clears both caches so the next getNotifyMode and getNotifyVisibility calls reread
     * preferences.
     */
    override fun onReset() {
        notifyMode = null
        notifyVisibility = null
    }

    fun getNetworkRefreshRateMillis(): Long {
        return try {
            // Reads the same key as WEATHER_REFRESH_KEY; a stored name that is not a
            // NetworkRefreshRate constant makes valueOf throw, and the fallback is 3600000 ms, one
            // hour.
            val rate = getString("settings_weather_refresh", "M120")
            NetworkRefreshRate.valueOf(rate).refreshInMillis
        } catch (e: IllegalArgumentException) {
            AppLog.w(logTag(), "Unable to get network refresh rate, returning default")
            3600000L
        }
    }

    fun getDefaultRefreshMillis(): Long {
        // 15 * 60 * 1000 = 900000 ms, fifteen minutes, computed as Int and widened to Long.
        return 15 * 60 * 1000
    }

    fun getNotifyMode(): NotifyMode {
        // The result is cached, including the DISABLED-to-AUTO swap, so a later change in battery
        // optimization only takes effect after onReset.
        if (notifyMode == null) {
            val prefValue = getString(
                NOTIFY_MODE_KEY,
                NotifyMode.AUTO.toString()
            )
            notifyMode = try {
                val mode = NotifyMode.valueOf(prefValue)
                // Disabled falls back to AUTO while a battery optimization warning is needed
                if (mode == NotifyMode.DISABLED
                    && isBatteryOptimizationWarningNeeded(getContext())
                ) {
                    NotifyMode.AUTO
                } else {
                    mode
                }
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to get notify mode setting")
                NotifyMode.AUTO
            }
        }
        return notifyMode ?: NotifyMode.AUTO
    }

    fun getNotifyVisibility(): NotifyVisibility {
        if (notifyVisibility == null) {
            val prefValue = getString(
                NOTIFY_VISIBILITY_KEY,
                NotifyVisibility.HIDE_ON_LOCK_SCREEN.toString()
            )
            notifyVisibility = try {
                NotifyVisibility.valueOf(prefValue)
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to get notify visibility setting")
                NotifyVisibility.HIDE_ON_LOCK_SCREEN
            }
        }
        return notifyVisibility ?: NotifyVisibility.HIDE_ON_LOCK_SCREEN
    }

    fun getTimeoutMillis(): Int {
        return timeoutMillis
    }

    val shouldShowNotification: Boolean
        get() {
            // Branch order decides the result: an explicit ALWAYS or DISABLED beats the debug
            // override, and an enabled notification listener suppresses the notification before
            // battery exemption is considered. A stored DISABLED that getNotifyMode turned into
            // AUTO falls through to the later checks; for example, AUTO with a listener enabled
            // yields false.
            return when {
                // Honor user's setting.
                getNotifyMode() == NotifyMode.ALWAYS -> true
                // Never show when disabled.
                getNotifyMode() == NotifyMode.DISABLED -> false
                // Always show if forced by debug settings.
                BuildEnv.isDebugBuild() && DebugConfig.getInstance(getContext()).isAlwaysForeground -> true
                // Do not show when the notification listener is enabled
                isNotificationListenerEnabled(getContext()) -> false
                // If it needs battery exemption
                else -> requiresBatteryExemption()
            }
        }

    /**
     * True when we need to display a foreground notification and battery optimization is enabled
     */
    fun requiresBatteryExemption(): Boolean {
        // Requires API 26 (O) or later, a build that requires a foreground service, and the app
        // not being exempt from battery optimization.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && BuildEnv.isForegroundServiceRequired()
                && isBatteryOptimizationEnabled(getContext())
    }

    companion object : LazyValue<ServiceConfig, Context>(::ServiceConfig) {

        const val NOTIFICATION_ID = 1

        const val NOTIFY_MODE_KEY = "settings_notifymode"
        const val NOTIFY_VISIBILITY_KEY = "settings_notifyvisibility"
        const val WEATHER_REFRESH_KEY = "settings_weather_refresh"

        /**
         * True when the power manager reports that the package is not ignoring battery
         * optimizations; any failure is logged and reported as false.
         */
        fun isBatteryOptimizationEnabled(context: Context): Boolean {
            try {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                return !powerManager.isIgnoringBatteryOptimizations(context.packageName)
            } catch (e: Exception) {
                AppLog.e(logTag(), "Unable to check battery optimization settings", e)
            }
            return false
        }

        /**
         * Checks if the notification listener is enabled.
         *
         * @param context The context of the application.
         * @return `true` if the notification listener is enabled, `false` otherwise.
         */
        @Suppress("DEPRECATION")
        @JvmStatic
        fun isNotificationListenerEnabled(context: Context): Boolean {
            // This setting is a colon-separated list of component names. A missing value is
            // treated as not enabled, and the package is matched as a substring.
            val enabledListeners = Settings.Secure.getString(
                context.contentResolver, "enabled_notification_listeners"
            )
            return when {
                enabledListeners != null -> enabledListeners.contains(context.packageName)
                else -> false
            }
        }

        /**
         * Checks if the specified service is running.
         */
        @JvmStatic
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Scans every running service and matches by fully qualified class name; a failed
                // lookup is logged and counts as not running.
                for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
            } catch (e: Exception) {
                AppLog.e(logTag(), "Unable to check if service is running", e)
            }
            return false
        }

        /**
         * Same test as requiresBatteryExemption without the API level check; getNotifyMode uses it
         * to override DISABLED.
         */
        fun isBatteryOptimizationWarningNeeded(context: Context): Boolean {
            return BuildEnv.isForegroundServiceRequired() && isBatteryOptimizationEnabled(context)
        }

        @RequiresApi(Build.VERSION_CODES.M)
        fun openBatteryOptimizationSettings(context: Context) {
            // The toast shows only after startActivity returns; when no activity handles the
            // intent, the exception's message is posted instead.
            try {
                context.startActivity(IntentFactory.batteryOptimizationSettingsIntent())
                Toast.makeText(
                    context, R.string.notification_disable_optimization,
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: ActivityNotFoundException) {
                AppLog.i(logTag(), "Unable to open Android Battery Optimization Settings", e)
                context.postToast(e.localizedMessage)
            }
        }
    }
}
