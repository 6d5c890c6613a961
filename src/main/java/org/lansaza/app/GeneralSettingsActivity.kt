/*
 * Builds the general settings screen as a list of entries, each reading its current value from
 * configProvider under its own key and some reacting to a tap. The calendar and media player
 * entries fetch their choices through runLongCall, using loaders marked @WorkerThread, then show a
 * multi-select SelectionDialog whose result is saved as one comma-joined string via
 * saveEntryValue. Calendars travel as "name@id:N" strings, both from the device query and in the
 * stored value, and are split back on "@id:" for display. Reading calendars needs the calendar
 * permission; without it the entry asks for it, and onRequestPermissionsResult reloads the list
 * once it is granted.
 */
package org.lansaza.app

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import androidx.annotation.WorkerThread
import org.lansaza.config.PermissionRegistry
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.dialogs.SelectionDialog
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.options.ClockMode
import org.lansaza.lib.options.DayOfWeek
import org.lansaza.lib.options.Language
import org.lansaza.lib.options.MeasureUnit
import org.lansaza.lib.options.WeatherRefreshRate
import org.lansaza.lib.options.TapFeedback
import org.lansaza.lib.utils.MediaPlayerUtils
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.StringArrayUtils
import org.lansaza.lib.R
import java.util.ArrayList
import java.util.LinkedList

class GeneralSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_general"

    /**
     * Entries come back in display order; inside each create block, key is the entry's own key and
     * this@create is the entry being built.
     */
    override suspend fun loadEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.create("settings_locale") {
                titleRes = R.string.settings_locale
                value = (configProvider.getEnum(key, Language::class))
                iconDrawableRes = R.drawable.ic_settings_icon_display_language
                clickCallback = {
                    openActivity(LocaleSettingsActivity::class)
                }
            },
            AppSettingsEntry.create("settings_clockmode") {
                titleRes = R.string.settings_clockmode
                value = (configProvider.getEnum(key, ClockMode::class))
                iconDrawableRes = R.drawable.ic_settings_icon_clock_mode
            },
            AppSettingsEntry.create("settings_first_weekday") {
                titleRes = R.string.settings_first_weekday
                value = (configProvider.getEnum(key, DayOfWeek::class))
                iconDrawableRes = R.drawable.ic_settings_icon_first_day_of_the_week
            },
            AppSettingsEntry.create("settings_unit") {
                titleRes = R.string.settings_unit
                value = (configProvider.getEnum(key, MeasureUnit::class))
                iconDrawableRes = R.drawable.ic_settings_icon_measurement_unit
            },
            AppSettingsEntry.create("settings_calendars") {
                titleRes = R.string.settings_calendars
                iconDrawableRes = R.drawable.ic_settings_icon_calendar_select
                // An empty stored string yields an empty list, which takeIf turns into null so the
                // "all calendars" label is shown instead.
                val selectedCalendar = StringArrayUtils.splitCsv(configProvider.getString(key))
                    .takeIf { it.isNotEmpty() }
                value = (
                    selectedCalendar
                        ?.joinToString(", ") {
                            // Formats a calendar label, eg. name@id:3 => name (id:3)
                            val parts = it.split("@id:")
                            // Example: "Work@id:3" splits into ["Work", "3"] and shows "Work
                            // (id:3)"; a string without the marker gives one part and is shown
                            // unchanged; a name that itself contains "@id:" gives more than two
                            // parts, so only the text before the first marker is shown.
                            if (parts.size == 2) {
                                String.format("%s (id:%s)", parts[0], parts[1])
                            } else {
                                parts[0]
                            }
                        }
                        ?: getString(R.string.dialog_calendar_all)
                )
                clickCallback = {
                    if (PermissionRegistry.getCalendarPermission().isGranted(this@GeneralSettingsActivity)) {
                        runLongCall({
                            loadCalendarNames()
                        }) { calendarNames ->
                            val currentValue = StringArrayUtils.splitCsv(configProvider.getString(key)).toTypedArray()

                            val names = calendarNames.map {
                                val simpleName = it.split("@id:").first()
                                // The id is appended only when a display name is shared. Example:
                                // ["Home@id:1", "Home@id:2", "Work@id:5"] becomes "Home (id:1)",
                                // "Home (id:2)", "Work".
                                when (calendarNames.count { cn -> cn.split("@id:").first() == simpleName } > 1) {
                                    true -> "$simpleName (id:${it.split("@id:").last()})"
                                    else -> simpleName
                                }
                            }
                            // names and values are index-aligned, so the saved values are the raw
                            // "name@id:N" strings, not the labels shown.
                            SelectionDialog.show(
                                activity = this@GeneralSettingsActivity,
                                currentValue = currentValue,
                                names = names,
                                values = calendarNames,
                                action = { values ->
                                    saveEntryValue(
                                        this@create,
                                        StringArrayUtils.joinToCsv(values)
                                    )
                                },
                                defaultLabel = R.string.dialog_calendar_all,
                                multipleSelection = true
                            )
                        }
                    } else {
                        // After the system prompt, onRequestPermissionsResult reloads the settings
                        // if access was granted.
                        runRequest(PermissionRegistry.getCalendarPermission())
                    }
                }
            },
            AppSettingsEntry.create("settings_player") {
                titleRes = R.string.settings_player
                value = (configProvider.getString(key))
                iconDrawableRes = R.drawable.ic_settings_icon_music_player
                // Splits the stored string on commas and drops blank parts; an empty result
                // becomes null, which selects the "automatic" label below.
                val currentPkgNames = value?.toString()
                    ?.split(",")
                    ?.mapNotNull { it.nullIfBlank() }
                    ?.takeIf { it.isNotEmpty() }

                // Each package name is shown through its app label, joined with commas.
                textSuffix = (currentPkgNames
                    ?.joinToString(", ") { pkg -> PackageUtils.getLabel(this@GeneralSettingsActivity, pkg) }
                    ?: getString(R.string.settings_player_automatic)
                )

                clickCallback = {
                    runLongCall({
                        loadPlayerEntries()
                    }) { playerEntries ->
                        val currentValue = configProvider.getString(key)
                            .split(",")
                            .mapNotNull { it.nullIfBlank() }
                            .toTypedArray()

                        // Each pair holds the package name first and the label second; the label
                        // is what the user sees and the package name is what gets saved.
                        val names = playerEntries.map { it.second }
                        val values = playerEntries.map { it.first }
                        SelectionDialog.show(
                            activity = this@GeneralSettingsActivity,
                            currentValue = currentValue,
                            names = names,
                            values = values,
                            action = { pkgName -> saveEntryValue(this@create, pkgName.joinToString(",")) },
                            defaultLabel = R.string.settings_player_automatic,
                            multipleSelection = true
                        )
                    }
                }
            },
            AppSettingsEntry.create("settings_tapfeedback") {
                titleRes = R.string.settings_tapfeedback
                value = (configProvider.getEnum(key, TapFeedback::class))
                iconDrawableRes = R.drawable.ic_settings_icon_tap_feedback
            },
            AppSettingsEntry.create("settings_weather_refresh") {
                titleRes = R.string.settings_weather_refresh
                textPrefixRes = R.string.settings_weather_refresh_desc
                value = (configProvider.getEnum(key, WeatherRefreshRate::class))
                iconDrawableRes = R.drawable.ic_settings_icon_network_refresh_rate
            },
            AppSettingsEntry.create("main_storage_uri") {
                titleRes = R.string.settings_main_storage
                textPrefixRes = R.string.settings_main_storage_desc
                // Shows only the part of the URI path after its last colon. Example: path
                // "/tree/primary:Music/Band" gives "Music/Band". A blank value, a null path or a
                // parse exception all fall back to the "none" label.
                value = (configProvider.getString("main_storage_uri").nullIfBlank()?.let {
                    try {
                        val value = Uri.parse(it).path ?: return@let null
                        value.split(':').last()
                    } catch (e: Exception) {
                        null
                    }
                } ?: getString(R.string.action_none))
                iconDrawableRes = R.drawable.ic_folder_move
                // Opens the storage picker by action string rather than by class.
                clickCallback = {
                    this@GeneralSettingsActivity
                        .startActivityForAction("org.lansaza.DIALOG_STORAGE_PICKER")
                }
            }
        )
    }

    /**
     * Loads the list of available calendars on the device
     */
    @WorkerThread
    private fun loadCalendarNames(): List<String> {
        // Checked again because the permission can be revoked between the tap and this call.
        if (!PermissionRegistry.getCalendarPermission().isGranted(this)) {
            return emptyList()
        }
        // No selection or sort is passed, so every calendar is returned. The projection puts the
        // id in column 0 and the display name in column 1; a null cursor ends in the empty list
        // below.
        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
            null,
            null,
            null
        )?.use { cursor ->
            val result = LinkedList<String>()
            while (cursor.moveToNext()) {
                result.add(
                    "${cursor.getString(1).nullIfBlank() ?: "Unknown"}@id:${cursor.getString(0)}")
            }
            // Returning inside use still closes the cursor.
            return result
        }
        return emptyList()
    }

    /**
     * Loads the list of available media players on the device
     */
    @WorkerThread
    private fun loadPlayerEntries(): List<Pair<String, String>> {
        // The players are copied into (key, value) pairs in the iteration order of getPlayers,
        // into a list presized to their count.
        val apps = MediaPlayerUtils.getPlayers(this)
        val result = ArrayList<Pair<String, String>>(apps.size)
        apps.forEach { entry ->
            result.add(Pair(entry.key, entry.value))
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set after super.onCreate so the base class has already set up its toolbar.
        setToolBarTitle(getString(R.string.settings_general))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only results that include READ_CALENDAR trigger a reload, and only when access was
        // actually granted; super is called in every case.
        if (permissions.contains(Manifest.permission.READ_CALENDAR)) {
            if (PermissionRegistry.getCalendarPermission().isGranted(this)) {
                reloadSettings()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
