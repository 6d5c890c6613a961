/*
 * Holds notification and background-work settings: the notify mode and visibility are parsed from
 * stored strings and cached until onChanged clears them, while the refresh intervals are computed
 * on each read. shouldShowNotification combines the mode with build flags and, in debug builds, a
 * debug override. The companion checks and requests battery-optimization exemptions, looks up
 * notification listeners and running services, and hands out instances, since the constructor is
 * private.
 */
package org.lansaza.config

import org.lansaza.lib.R
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.format.DateUtils
import android.widget.Toast
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.options.WeatherRefreshRate
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility
import org.lansaza.lib.utils.LazyValue
import java.util.Locale

class NotificationSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * Resolved from resources on first access and kept after that.
     */
    val processService: String by lazy { this.context.getString(R.string.process_service) }

    private var notifyMode: NotifyMode? = null
    private var notifyVisibility: NotifyVisibility? = null

    /**
     * The package name plus ".notification", e.g. package a.b gives "a.b.notification"; Locale.US
     * keeps the formatting independent of the device locale.
     */
    val notificationChannelId: String = String.format(
        Locale.US,
        "%s.notification",
        this.context.packageName
    )

    /**
     * 15 000 ms, i.e. 15 seconds, held as an Int.
     */
    val checkIntervalMillis = 15000

    fun shouldShowNotification(): Boolean {
        return when (getNotifyMode()) {
            NotifyMode.ALWAYS -> true
            // From Android P on, even DISABLED shows the notification when the build requires a
            // foreground service.
            NotifyMode.DISABLED -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    BuildEnv.isForegroundServiceRequired()
                } else {
                    false
                }
            }
            else -> {
                // If in debug mode always show foreground service
                if (BuildEnv.isDebug() && DebugFlagSettings.get(context).isAlwaysForeground) {
                    true
                } else {
                    isNotificationSupported()
                }
            }
        }
    }

    fun isNotificationSupported(): Boolean = BuildEnv.isForegroundServiceRequired()

    override fun onChanged() {
        notifyMode = null
        notifyVisibility = null
    }

    /**
     * 15 × 60 000 = 900 000 ms, fifteen minutes.
     */
    val shortRefreshMillis: Long
        get() = 15 * DateUtils.MINUTE_IN_MILLIS

    /**
     * Computed on each access rather than cached like the notify mode.
     */
    val weatherRefreshInterval: Long
        get() {
            // A blank stored value falls back to the same default as a missing key. A name that is
            // not a WeatherRefreshRate constant gives two hours.
            val refreshSetting = getString(WEATHER_REFRESH_KEY, "M120").nullIfBlank() ?: "M120"
            return try {
                WeatherRefreshRate.valueOf(refreshSetting).refreshInMillis.toLong()
            } catch (e: IllegalArgumentException) {
                AppLog.w(logTag(), "Invalid network refresh rate $refreshSetting, returning default")
                // Two hours, 7 200 000 ms.
                DateUtils.HOUR_IN_MILLIS * 2
            }
        }

    fun getNotifyMode(): NotifyMode {
        if (notifyMode == null) {
            // Starts as AUTO, so a missing key or a name that is not a NotifyMode constant leaves
            // AUTO after the catch.
            var mode = NotifyMode.AUTO
            val setting = getString(NOTIFY_MODE_KEY, mode.toString())
            try {
                mode = NotifyMode.valueOf(setting)
                // If current mode is disabled and there's a change that is will be
                // restored to auto, switch to auto.
                if (mode == NotifyMode.DISABLED && shouldRequestBatteryExemption(context)) {
                    mode = NotifyMode.AUTO
                }
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to get notify mode setting")
            }
            // Cached even when DISABLED was swapped for AUTO, so a later change in battery
            // optimization is only seen after onChanged.
            notifyMode = mode
        }
        return notifyMode ?: NotifyMode.AUTO
    }

    fun getNotifyVisibility(): NotifyVisibility {
        if (notifyVisibility == null) {
            // HIDE_ON_LOCK_SCREEN is used for a missing key, and the catch also uses it for an
            // unparsable value.
            val setting = getString(NOTIFY_VISIBILITY_KEY, NotifyVisibility.HIDE_ON_LOCK_SCREEN.toString())
            try {
                notifyVisibility = NotifyVisibility.valueOf(setting)
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to get notify visibility setting")
                notifyVisibility = NotifyVisibility.HIDE_ON_LOCK_SCREEN
            }
        }
        return notifyVisibility ?: NotifyVisibility.HIDE_ON_LOCK_SCREEN
    }

    companion object : LazyValue<NotificationSettings, Context>(::NotificationSettings) {

        const val NOTIFY_MODE_KEY = "settings_notifymode"
        const val NOTIFICATION_ID = 1
        const val NOTIFY_VISIBILITY_KEY = "settings_notifyvisibility"
        const val WEATHER_REFRESH_KEY = "settings_weather_refresh"

        @SuppressLint("BatteryLife")
        fun requestBatteryExemption(context: Context) {
            try {
                // When the build allows it, the system is asked to exempt this package directly;
                // otherwise the general battery-optimization list opens and a long toast from
                // notification_disable_optimization is shown.
                if (BuildEnv.canRequestBatteryExemption()) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.data = Uri.parse("package:" + context.packageName)
                    context.startActivity(intent)
                } else {
                    context.startActivity(buildBatteryOptimizationIntent())
                    // The toast appears only after startActivity returns without throwing.
                    Toast.makeText(
                        context, R.string.notification_disable_optimization, Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: ActivityNotFoundException) {
                AppLog.e(logTag(), "Unable to open Android Battery Optimization Settings", e)
                context.postToast(e.localizedMessage)
            }
        }

        private fun buildBatteryOptimizationIntent(): Intent {
            val intent = Intent()
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            return intent
        }

        @JvmStatic
        fun shouldRequestBatteryExemption(context: Context): Boolean {
            // On Android 14 and later this is true whenever a foreground service is required, even
            // if the app is already exempt; before that it also needs the app to be battery
            // optimized.
            return BuildEnv.isForegroundServiceRequired() && (isBatteryOptimized(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        }

        @JvmStatic
        fun isNotificationListenerEnabled(context: Context): Boolean {

            // Return false if the setting is missing, otherwise check if our specific notification listener is enabled
            val settings = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            // A missing setting (null) counts as not enabled. Otherwise any entry containing the
            // package name matches.
            return settings?.contains(context.packageName) == true
        }

        @JvmStatic
        fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
            try {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Matching is by class name only, across every running service the manager
                // returns; any exception is logged and reads as not running.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
            } catch (ex: Exception) {
                AppLog.w(logTag(), "Unable to check if service is running", ex)
            }
            return false
        }

        fun isBackgroundRestricted(context: Context): Boolean {
            try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // On Android P and later, when a direct exemption request is not allowed, the
                // ActivityManager background-restriction flag decides; in every other case, and on
                // any exception, battery optimization stands in for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !BuildEnv.canRequestBatteryExemption()) {
                    return activityManager.isBackgroundRestricted
                }
                return isBatteryOptimized(context)
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to check background restriction settings", e)
                return isBatteryOptimized(context)
            }
        }

        @JvmStatic
        fun isBatteryOptimized(context: Context): Boolean {
            val hasExceptions: Boolean
            try {
                val pMgr = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                hasExceptions = pMgr.isIgnoringBatteryOptimizations(context.packageName)
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to check battery optimization settings", e)
                return false
            }
            // Optimized means the package is not on the ignore-optimizations list.
            return !hasExceptions
        }

    }

}
