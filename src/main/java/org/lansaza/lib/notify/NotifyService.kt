/*
 * Keeps a foreground notification in step with the notification settings and with updates
 * delivered through an UpdateReceiver, and passes the outcome to a subclass. Updates from
 * onUpdate, config changes and screen on/off intents go through resolveFlags. It either drops the
 * foreground notification and returns PRESET_NONE, or asks NotifyPresenter to update and gets back
 * the flags that performUpdate receives. onCreate must set the presenter before anything else
 * runs, because every presenter call is a no-op while it is null. The companion start method
 * decides whether to launch the service at all, and whether to launch it as a foreground service.
 */
package org.lansaza.lib.notify

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import app.crash.CrashCallback
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.PresetUpdateListener
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.UpdateReceiver
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.utils.DebugInfoCollector

public abstract class NotifyService : Service(), PresetUpdateListener {

    /**
     * Created on first use in onCreate, started there and stopped in onDestroy, so start and stop
     * act on the same receiver.
     */
    private val controller: UpdateReceiver by lazy { UpdateReceiver(this) }
    /**
     * Stays null until onCreate, and every use goes through a safe call, so earlier calls do
     * nothing and resolveFlags returns PRESET_NONE.
     */
    private var helper: NotifyPresenter? = null

    abstract fun getServiceClass(): Class<out NotifyService>
    abstract fun shouldUpdate(): Boolean
    abstract fun performUpdate(flags: UpdateFlags)

    open fun getForegroundId(): Int {
        return 0
    }

    /**
     * Runs the same visibility and presenter step as an update but discards the result, so
     * performUpdate is not called.
     */
    protected fun applyFlags(flags: UpdateFlags) {
        resolveFlags(flags)
    }

    private fun updateWithFlags(flags: UpdateFlags) {
        val resolved = resolveFlags(flags)
        performUpdate(resolved)
    }

    private fun refreshForeground(intent: Intent?) {
        // A null intent counts as forcing the foreground, which covers onCreate and the null
        // intent a START_STICKY restart delivers.
        val forceForeground = intent == null || intent.getBooleanExtra(EXTRA_FOREGROUND, false)
        val visible = NotificationSettings.get(this).shouldShowNotification()
        // we reconfigure the notification only if it is visible, or if the intent instructs to do so
        if (visible || forceForeground) {
            helper?.setForegroundTask(this, visible, getForegroundId(), forceForeground)
        }
    }

    private fun resolveFlags(flags: UpdateFlags): UpdateFlags {
        val settings = NotificationSettings.get(this)
        val notifyEnabled = settings.shouldShowNotification()
        // With notifications on, shouldUpdate false and mode ALWAYS, the check passes and the
        // update continues; with mode other than ALWAYS it hides the notification and stops here.
        if (!notifyEnabled || (!shouldUpdate() && settings.getNotifyMode() != NotifyMode.ALWAYS)) {
            helper?.setForegroundTask(this, false, getForegroundId(), false)
            return UpdateFlags.PRESET_NONE
        }
        // Visibility changes and minute ticks make the presenter refresh even when it might
        // otherwise skip.
        val forceUpdate = flags.hasFlag(UpdateFlags.VISIBILITY) || flags.hasFlag(UpdateFlags.TICK_MINUTE)
        return helper?.updateService(flags, this, getForegroundId(), forceUpdate) ?: UpdateFlags.PRESET_NONE
    }

    override fun onPresetLoad(
        path: String?,
        preset: Int,
        archive: Int,
        loadGrid: Boolean,
    ) {
        // Only positive archive values are passed on; 0 and negatives are ignored.
        if (archive > 0) {
            helper?.loadArchive(archive, path)
        }
    }

    final override fun onUpdate(flags: Long) {
        // Wraps the raw bits; onUpdate(0) yields empty flags but still re-evaluates the foreground
        // state through resolveFlags.
        var flags = UpdateFlags().addFlags(flags)
        updateWithFlags(flags)
    }

    override fun onConfigChanged() {
        updateWithFlags(UpdateFlags.PRESET_VISIBILITY)
    }

    override fun onBind(intent: Intent): IBinder? {
        refreshForeground(intent)
        return null
    }

    override fun onCreate() {
        AppLog.info(TAG, "OnCreate")
        super.onCreate()
        // Must precede refreshForeground, which needs the presenter to promote the service to the
        // foreground.
        helper = NotifyPresenter.get(this)
        refreshForeground(null)
        DebugInfoCollector.setCallback(CrashHandler())
        controller.start(this)
    }

    override fun onDestroy() {
        AppLog.info(TAG, "OnDestroy")
        // Marks the presenter's current notification inactive before the receiver is stopped.
        helper?.let { it.setActive(it.notificationId, false) }
        controller.stop(this)
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        AppLog.info(TAG, "OnStartCommand")
        refreshForeground(intent)
        onUpdate(0)
        // The system may recreate the service after killing it and call this with a null intent,
        // which then forces the foreground path.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        AppLog.info(TAG, "OnTaskRemoved")
        // This is needed to restart the service if is killed when is in the background
        val restartServicePI = PendingIntent.getService(
            this, 1, Intent(
                applicationContext,
                getServiceClass()
            ), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Cancels any alarm already set with the same PendingIntent (request code 1) so only one
        // restart stays pending.
        try {
            val am = getSystemService(ALARM_SERVICE) as AlarmManager
            am.cancel(restartServicePI)
        } catch (e: Exception) {
            // Ignore
        }
        try {
            val am = getSystemService(ALARM_SERVICE) as AlarmManager
            // Wakes the device 5000 ms after the task is removed to start the service class again.
            am[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_DELAY_MS] = restartServicePI
        } catch (e: Exception) {
            // Ignore
        }
        super.onTaskRemoved(rootIntent)
    }

    class CrashHandler : CrashCallback {
        override fun onCrash(
            context: Context,
            thread: Thread,
            ex: Throwable,
        ) {
            // The reporter has already recorded the crash and ends the process once this returns.
        }
    }

    override fun onIntent(intent: Intent) {
        val action = intent.action
        // Screen on and off both map to a visibility update, matched without regard to case.
        if (Intent.ACTION_SCREEN_ON.equals(
                action,
                ignoreCase = true
            ) ||
            Intent.ACTION_SCREEN_OFF.equals(
                action,
                ignoreCase = true
            )
        ) {
            updateWithFlags(UpdateFlags.PRESET_VISIBILITY)
        }
    }

    companion object {
        private const val RESTART_DELAY_MS = 5000

        private const val EXTRA_FOREGROUND: String = "extra_foreground"

        private val TAG: String = AppLog.tagFor(NotifyService::class.java)

        fun start(
            context: Context,
            serviceClass: Class<out NotifyService>,
            shouldStart: (ctx: Context) -> Boolean = { true },
        ): Boolean {
            // Returns false only when an exception reaches the outer catch; it returns true even
            // when nothing was started or when startForegroundService failed inside its own catch.
            try {
                val settings = NotificationSettings.get(context)
                val intent = Intent(context, serviceClass)
                val notificationEnabled = shouldStart(context)
                val needsExemption =
                    NotificationSettings.shouldRequestBatteryExemption(context)
                // Start only when something requires the service to run
                if (notificationEnabled || needsExemption ||
                    settings.getNotifyMode() == NotifyMode.ALWAYS
                ) {
                    // Uses a foreground start only on Android O and later when notifications are
                    // supported, and the extra makes refreshForeground force the foreground call.
                    val asForeground = settings.isNotificationSupported()
                    AppLog.infoArgs(
                        TAG, "Requesting service start, foreground: %s",
                        asForeground
                    )
                    if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O) && asForeground) {
                        intent.putExtra(EXTRA_FOREGROUND, true)
                        try {
                            context.startForegroundService(intent)
                        } catch (e: Exception) {
                            AppLog.warning(TAG, "Unable to start FG service: " + e.message)
                        }
                    } else {
                        context.startService(intent)
                    }
                }
            } catch (e: Exception) {
                AppLog.warning(TAG, "Unable to start service: " + e.message)
                DebugInfoCollector.recordException(context, e)
                return false
            }
            return true
        }
    }
}
