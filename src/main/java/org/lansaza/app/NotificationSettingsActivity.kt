/*
 * Notification settings screen with two entries: the notify mode and the notify visibility. A mode
 * change passes through shouldStoreValue, which can send the user to system notification settings
 * or ask for a battery exemption and return false instead of true. Android P and later compare the
 * choice with the notification channel's state, while older versions only check the battery
 * exemption. Before leaving for system settings the screen sets settingsChanged, and onResume then
 * stores DISABLED if the channel ended up off. The visibility entry is visible only while the mode
 * does not read as DISABLED.
 */
package org.lansaza.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import org.lansaza.config.BuildEnv
import org.lansaza.config.NotificationSettings
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.dialogs.RadioGroupLayout
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.extensions.startActivitySafely
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.NotifyVisibility
import org.lansaza.lib.R

class NotificationSettingsActivity : BaseSettingsActivity() {

    // Set when the user is sent to system settings, checked again on resume
    private var settingsChanged: Boolean = false

    override val settingsName: String
        get() = "settings_notification"

    private val notifyMode: NotifyMode
        get() {
            // A stored DISABLED reads as AUTO while a battery exemption is still needed, as
            // NotificationSettings.getNotifyMode resolves it.
            val mode = configProvider.getEnum("settings_notifymode", NotifyMode::class)
                    .takeIf { it != NotifyMode.DISABLED || !NotificationSettings.shouldRequestBatteryExemption(this) }
            // A null here comes only from takeIf rejecting DISABLED.
            return mode ?: NotifyMode.AUTO
        }

    override suspend fun loadEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.create("settings_notifymode") {
                titleRes = R.string.settings_notifymode
                iconDrawableRes = R.drawable.ic_settings_icon_notification_mode
                // The value shown comes from the resolved notifyMode, so a stored DISABLED that
                // still needs an exemption shows as AUTO.
                value = notifyMode
                visible = true

                // Notification channels are only checked from Android P on; older versions take
                // the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Returns false in each branch that sends the user to system settings or
                    // requests an exemption, and true only when no system change is needed.
                    shouldStoreValue = { newValue ->
                        val notificationSettings = NotificationSettings.getInstance(this@NotificationSettingsActivity)
                        val isChannelEnabled = isNotificationChannelEnabled(applicationContext, notificationSettings.notificationChannelId)
                        val shouldDisableIsOff = NotifyMode.DISABLED.toString() == newValue && isChannelEnabled
                        val shouldDisableIsOn = NotifyMode.DISABLED.toString() != newValue && !isChannelEnabled
                        if (shouldDisableIsOff || shouldDisableIsOn) {
                            openAppNotificationSettings(applicationContext)
                            false
                        } else if (NotifyMode.DISABLED.toString() == newValue && BuildEnv.requestsBatteryExemption() && NotificationSettings.isBatteryOptimized(this@NotificationSettingsActivity)) {
                            // Set before the request so that onResume checks the result once the
                            // user returns.
                            settingsChanged = true
                            NotificationSettings.requestBatteryExemption(this@NotificationSettingsActivity)
                            false
                        } else {
                            true
                        }
                    }
                } else {
                    // Only DISABLED is gated on older versions; every other mode returns true at
                    // once.
                    shouldStoreValue = { newValue ->
                        if (NotifyMode.DISABLED.toString() == newValue) {
                            if (NotificationSettings.shouldRequestBatteryExemption(applicationContext)) {
                                showBatteryOptimizationDialog()
                                false
                            } else {
                                true
                            }
                        } else {
                            true
                        }
                    }
                }
            },
            AppSettingsEntry.create("settings_notifyvisibility") {
                titleRes = R.string.settings_notifyvisibility
                value = configProvider.getEnum(keyText, NotifyVisibility::class)
                iconDrawableRes = R.drawable.ic_settings_icon_notification_visibility
                // Evaluated when the entries are loaded, so it follows whatever mode was stored at
                // that time.
                visible = notifyMode != NotifyMode.DISABLED
            }
        )
    }

    // A missing channel counts as enabled, a blank channel id as disabled
    private fun isNotificationChannelEnabled(context: Context, channelId: String?): Boolean {
        // If notifications are off for the whole app, the channel state is not read at all.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false
        }
        if (!TextUtils.isEmpty(channelId)) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = notificationManager.getNotificationChannel(channelId)
            // Only IMPORTANCE_NONE counts as disabled, so any other importance level counts as on.
            return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
        }
        return false
    }

    private fun showBatteryOptimizationDialog() {
        val layout = RadioGroupLayout(this)
                .addTitle(R.string.dialog_optimization_enabled_warning)
                .addSpacer()
                .addTitle(R.string.dialog_optimization_disable_howto)
                .addSpacer()
                .addClickableText(R.string.action_more_info) { startActivitySafely(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/battery"))) }

        // Unlike the P and later path, the positive button here does not set settingsChanged, so
        // onResume does no recheck after it.
        alertDialogBuilder()
                .setView(layout)
                .setTitle(R.string.dialog_warning_title)
                .setNegativeButton(android.R.string.cancel) { dialog, which ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.open_battery_optimization_settings) { dialog, which ->
                    NotificationSettings.requestBatteryExemption(this)
                }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_category_notification))
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so each trip to system settings leads to one recheck.
        if (settingsChanged) {
            settingsChanged = false
            val notificationSettings = NotificationSettings.getInstance(this)
            val isChannelEnabled = isNotificationChannelEnabled(applicationContext, notificationSettings.notificationChannelId)
            // DISABLED is written only when no battery exemption is still pending and the channel
            // is off, for example after the user turned the channel off in system settings. If the
            // channel is on, the stored mode is left unchanged.
            if (!BuildEnv.requestsBatteryExemption() || !NotificationSettings.isBatteryOptimized(this)) {
                if (!isChannelEnabled) {
                    configProvider.setString("settings_notifymode", NotifyMode.DISABLED.toString())
                }
            }
        }
    }

    private fun openAppNotificationSettings(context: Context) {
        // Set before the activity starts, so that the following onResume sees it.
        settingsChanged = true
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the application context, and
        // Android requires that flag to start an activity from a context that is not an activity.
        val intent = Intent()
                .setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        context.startActivity(intent)
    }
}
