/*
 * Builds the rows of the main settings screen and ties each row to the screen or action it opens.
 * loadEntries adds entries in a fixed order: version info, then notice and warning rows that
 * depend on conditions, a divider, the purchase, wallpaper and theme rows, another divider, and
 * finally the navigation rows. Each entry is created with a callback that receives the entry and
 * fills in its title, icon, visibility and click handler through one of the companion's add
 * functions. Those add functions point clicks at a matching open function. onCreate sets the
 * toolbar title and opens the notification screen directly when the launch intent carries the
 * matching extra.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugLicenseSettings
import org.lansaza.config.NotificationSettings
import org.lansaza.config.WallpaperSettings
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.ConfirmDialogs
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.LauncherProxyUtils
import org.lansaza.lib.utils.RequestCodes
import org.lansaza.lib.R

class AppSettingsActivity : BaseSettingsActivity() {
    companion object {
        /**
         * Taken once from RequestCodes.next() when the companion is initialized, so every read of
         * requestCode returns the same number for the life of the process.
         */
        private val REQUEST_CODE = RequestCodes.next()
        val requestCode: Int
            get() = REQUEST_CODE
        /**
         * Only the presence of this extra is checked in onCreate; its value is never read.
         */
        const val EXTRA_OPEN_NOTIFICATION = "org.lansaza.extra.settings.NOTIFICATION"

        /**
         * Request code of the sign-in screen started from the advanced settings.
         */
        val LOGIN_REQ_CODE = RequestCodes.next()

        /**
         * Click handler for the touch delay notice row; it sends the activity to a fixed help page
         * through openUrl.
         */
        private fun openFiveSecondsHelp(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            openUrl(activity, "https://help.example/5secs")
        }

        /**
         * Every add function follows the same pattern: it sets resources on the entry it was
         * given, then sets clickCallback to a lambda that passes the clicked entry (it) on to an
         * open function together with the same activity.
         */
        private fun addGeneralEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_general
                iconDrawableRes = R.drawable.ic_settings_icon_general
                clickCallback = { openGeneralSettings(activity, it) }
            }
        }

        private fun openGeneralSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(GeneralSettingsActivity::class)
        }

        private fun addWatchEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_watch
                // The watch row is set visible only when the build flavor is watchface; in other
                // flavors the entry is still in the list but visible is false.
                visible = BuildEnv.currentFlavor() == PresetVariant.watchface
                iconDrawableRes = R.drawable.ic_watch
                clickCallback = { openWatchSettings(activity, it) }
            }
        }

        private fun openWatchSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(WatchSettingsActivity::class)
        }

        private fun addNotificationEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.editor_settings_notification
                // Unlike the general, weather, location, support and advanced rows, which leave
                // visible at the entry's default, this row sets it to true explicitly.
                visible = true
                iconDrawableRes = R.drawable.ic_settings_icon_notification_mode
                clickCallback = { openNotificationSettings(activity, it) }
            }
        }

        private fun openNotificationSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(NotificationSettingsActivity::class)
        }

        private fun addWidgetEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.preset_variant_widget_name
                // The widget row is visible only in the widget flavor, following the same rule as
                // the watch row.
                visible = BuildEnv.currentFlavor() == PresetVariant.widget
                iconDrawableRes = R.drawable.ic_settings_icon_widget
                clickCallback = { openWidgetSettings(activity, it) }
            }
        }

        private fun openWidgetSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(WidgetSettingsActivity::class)
        }

        private fun addWeatherEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_weather
                iconDrawableRes = R.drawable.ic_settings_icon_weather
                clickCallback = { openWeatherSettings(activity, it) }
            }
        }

        private fun openWeatherSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(WeatherSettingsActivity::class)
        }

        private fun addLocationEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_location
                iconDrawableRes = R.drawable.ic_settings_icon_location
                clickCallback = { openLocationSettings(activity, it) }
            }
        }

        private fun openLocationSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(LocationSettingsActivity::class)
        }

        private fun addSupportEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.support
                iconDrawableRes = R.drawable.ic_settings_icon_support
                clickCallback = { openSupportSettings(activity, it) }
            }
        }

        private fun openSupportSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(SupportSettingsActivity::class)
        }

        private fun addAdvancedEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_advanced
                iconDrawableRes = R.drawable.ic_settings_icon_advanced
                clickCallback = { openAdvancedSettings(activity, it) }
            }
        }

        private fun openAdvancedSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(AdvancedSettingsActivity::class)
        }

        private fun addDebugEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                // This row uses a literal titleString instead of a string resource, and it is
                // visible only when BuildEnv.isDebugBuild() returns true.
                titleString = "Debug"
                iconDrawableRes = R.drawable.ic_settings_icon_bug_report
                clickCallback = { openDebugSettings(activity, it) }
                visible = BuildEnv.isDebugBuild()
            }
        }

        private fun openDebugSettings(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.openActivity(DebugSettingsActivity::class)
        }

        private fun addBatteryWarningEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_battery_optimization_warning
                textPrefixRes = R.string.settings_battery_optimization_warning_desc
                iconDrawableRes = R.drawable.ic_function_bi
                clickCallback = { onBatteryWarningClick(activity, it) }
            }
        }

        private fun onBatteryWarningClick(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            // When the build asks for the exemption directly, the request goes through
            // NotificationSettings with this activity; otherwise an activity is started by its
            // action string instead.
            if (BuildEnv.requestsBatteryExemptionDirectly()) {
                NotificationSettings.requestBatteryExemption(activity)
            } else {
                activity.startActivityForAction("org.lansaza.DIALOG_BATTERY_OPTIMIZATION")
            }
        }

        private fun addGoProEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_gopro
                textPrefixRes = R.string.settings_gopro_desc
                // The purchase row is hidden while the debug license settings have the debug SKU
                // enabled; the setting is read from the application context each time this
                // callback runs.
                visible = !DebugLicenseSettings.get(activity.applicationContext).isDebugSkuEnabled
                clickCallback = { openGoProPurchase(activity, it) }
                iconDrawableRes = R.drawable.ic_settings_icon_go_pro
            }
        }

        private fun openGoProPurchase(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            activity.showPayWall()
        }

        private fun addWallpaperEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_wallpaper_picker
                textPrefixRes = R.string.settings_wallpaper_picker_desc
                iconDrawableRes = R.drawable.ic_settings_icon_set_wallpaper
                // The wallpaper picker row is shown only while the wallpaper is not active, so it
                // disappears once the wallpaper has been set.
                visible = !WallpaperSettings.get(activity.applicationContext).isWallpaperActive()
                clickCallback = { requestWallpaperPermission(activity, it) }
            }
        }

        private fun requestWallpaperPermission(
            activity: AppSettingsActivity,
            entry: AppSettingsEntry,
        ) {
            // The trailing lambda handed to openWallpaperPicker shows the no-support error dialog;
            // when it is invoked is decided inside WallpaperSettings.
            WallpaperSettings.openWallpaperPicker(activity, 1) { showNoWallpaperSupportError(activity) }
        }

        private fun showNoWallpaperSupportError(activity: AppSettingsActivity) {
            ConfirmDialogs.showConfirm(
                activity,
                R.string.error,
                R.string.error_no_wp_support,
                false,
            )
        }

        /**
         * The theme row sets no clickCallback. Its value is read from configProvider as a Theme
         * enum under the entry's keyText, and this entry is created with key "settings_theme" in
         * loadEntries.
         */
        private fun addThemeEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_theme
                value = activity.configProvider.getEnum(keyText, Theme::class)
                iconDrawableRes = R.drawable.ic_settings_icon_dark_mode
            }
        }

        /**
         * This fills the notice entry that is added only for the wallpaper flavor on launchers
         * that are not recognized; clicking it opens the help page.
         */
        private fun addTouchDelayEntry(activity: AppSettingsActivity, entry: AppSettingsEntry) {
            entry.run {
                titleRes = R.string.settings_touch_delay_warning
                textPrefixRes = R.string.settings_touch_delay_warning_desc
                iconDrawableRes = R.drawable.ic_touch
                clickCallback = { openFiveSecondsHelp(activity, it) }
            }
        }
    }

    /**
     * Builds a new list on every call, and the order of the add calls is the display order. Each
     * callback runs with this bound to the activity, which is how the companion functions get
     * their activity argument. Example: in the wallpaper flavor, with a known launcher and no
     * background restriction, the list holds version, divider, go pro, wallpaper, theme, divider
     * and nine navigation rows, 15 entries in all; rows with visible false stay in the list.
     */
    public override suspend fun loadEntries(): List<AppSettingsEntry> =
        ArrayList<AppSettingsEntry>().also { newEntries ->
            newEntries.add(
                AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_VERSION_INFO),
            )
            // The notice appears only when both conditions hold: the flavor is wallpaper and
            // LauncherProxyUtils does not recognize the current launcher.
            if (BuildEnv.currentFlavor() == PresetVariant.wallpaper &&
                !LauncherProxyUtils.isKnownLauncher(applicationContext)
            ) {
                newEntries.add(
                    AppSettingsEntry.create(
                        type = AppSettingsEntryType.SETTINGS_NOTICE,
                        callback = {
                            addTouchDelayEntry(this, it)
                        },
                    ),
                )
            }
            // The battery warning is added in every flavor except komponent, and only while
            // NotificationSettings reports the app as background-restricted.
            if (BuildEnv.currentFlavor() != PresetVariant.komponent &&
                NotificationSettings.isBackgroundRestricted(applicationContext)
            ) {
                newEntries.add(
                    AppSettingsEntry.create(
                        type = AppSettingsEntryType.SETTINGS_WARNING,
                        callback = {
                            addBatteryWarningEntry(this, it)
                        },
                    ),
                )
            }
            // This divider separates the status rows above it from the purchase and appearance
            // rows.
            newEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addGoProEntry(this, it)
                    },
                ),
            )
            // The wallpaper row is added only in the wallpaper flavor; addWallpaperEntry then
            // decides whether it is visible.
            if (BuildEnv.currentFlavor() == PresetVariant.wallpaper) {
                newEntries.add(
                    AppSettingsEntry.create(
                        callback = {
                            addWallpaperEntry(this, it)
                        },
                    ),
                )
            }
            // This is the only entry created with a key here, and addThemeEntry depends on it to
            // look up the stored theme through keyText.
            newEntries.add(
                AppSettingsEntry.create(
                    key = "settings_theme",
                    callback = {
                        addThemeEntry(this, it)
                    },
                ),
            )
            // This divider separates the navigation rows that follow.
            newEntries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addGeneralEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addWatchEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addNotificationEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addWidgetEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addWeatherEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addLocationEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addSupportEntry(this, it)
                    },
                ),
            )
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addAdvancedEntry(this, it)
                    },
                ),
            )
            // The debug row is always added to the list; whether it is visible is decided in
            // addDebugEntry.
            newEntries.add(
                AppSettingsEntry.create(
                    callback = {
                        addDebugEntry(this, it)
                    },
                ),
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_category_settings))
        // The savedInstanceState == null check means the notification screen opens only on first
        // creation. Without it, recreating the activity, for example on rotation, would start
        // another copy on top of the one already opened.
        intent?.let {
            if (savedInstanceState == null && it.hasExtra(EXTRA_OPEN_NOTIFICATION)) {
                openActivity(NotificationSettingsActivity::class)
            }
        }
    }

    /**
     * This name is handed to BaseSettingsActivity, which decides how it is used.
     */
    override val settingsName = "settings"
}
