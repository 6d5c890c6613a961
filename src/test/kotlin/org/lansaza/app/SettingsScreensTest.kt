package org.lansaza.app

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.NotificationSettings
import org.lansaza.config.WeatherConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.options.NotifyMode
import org.lansaza.lib.options.WeatherRefreshRate
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings screens show and store the values the data providers read. The screens are built
 * but not created (their Hilt injection needs the app's component), so only their entries are used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    private fun <T : BaseSettingsActivity> entries(clazz: Class<T>): Pair<T, List<AppSettingsEntry>> {
        val activity = Robolectric.buildActivity(clazz).get()
        return activity to runBlocking { activity.loadEntries() }
    }

    private fun List<AppSettingsEntry>.byKey(key: String) = first { it.key == key }

    @Test
    fun weatherRefreshPickedOnScreenSetsTheRefreshInterval() {
        val (activity, list) = entries(WeatherSettingsActivity::class.java)
        activity.saveEntryValue(list.byKey("settings_weather_refresh"), WeatherRefreshRate.M30.toString())
        shadowOf(Looper.getMainLooper()).idle()

        // Stored under the key NotificationSettings.weatherRefreshInterval reads (its instance is a
        // process-wide singleton whose cache may be stale in a test run, so the store is read).
        val stored = LocalConfigProvider.getConfigString(context, NotificationSettings.WEATHER_REFRESH_KEY, null)
        assertEquals(30 * 60_000, WeatherRefreshRate.valueOf(stored!!).refreshInMillis)
        assertEquals(WeatherRefreshRate.M30, entries(WeatherSettingsActivity::class.java).second.byKey("settings_weather_refresh").value)
    }

    @Test
    fun locationSlotsShowThePlaceTheWeatherReads() {
        LocalConfigProvider.setConfigString(
            context, WeatherConfig.getLocationKey(1), LocationOption.create("Rome", 41.9, 12.5, "Europe/Rome").toString()
        )
        val list = entries(LocationSettingsActivity::class.java).second

        assertEquals(LocationSettingsActivity.LOCATION_COUNT, list.size)
        assertEquals("Rome", list[1].getDisplayText(context).toString())
        assertEquals(context.getString(R.string.settings_location_automatic), list[0].getDisplayText(context).toString())
    }

    @Test
    fun calendarsShowTheStoredSelection() {
        val before = entries(GeneralSettingsActivity::class.java).second.byKey("settings_calendars")
        assertEquals(context.getString(R.string.dialog_calendar_all), before.value)

        LocalConfigProvider.setConfigString(context, "settings_calendars", "Work@id:3,Home")
        val after = entries(GeneralSettingsActivity::class.java).second.byKey("settings_calendars")
        assertEquals("Work (id:3), Home", after.value)
    }

    @Test
    fun musicPlayersShowTheirAppLabels() {
        val info = PackageInfo().apply {
            packageName = "com.example.player"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.player"
                nonLocalizedLabel = "Example Player"
            }
        }
        shadowOf(context.packageManager).installPackage(info)
        assertEquals(
            context.getString(R.string.settings_player_automatic),
            entries(GeneralSettingsActivity::class.java).second.byKey("settings_player").textSuffix.toString()
        )

        LocalConfigProvider.setConfigString(context, "settings_player", "com.example.player, ")
        val entry = entries(GeneralSettingsActivity::class.java).second.byKey("settings_player")
        assertEquals("Example Player", entry.textSuffix.toString())
    }

    @Test
    fun disabledNotificationHidesTheVisibilityRow() {
        val shown = entries(NotificationSettingsActivity::class.java).second
        assertEquals(NotifyMode.AUTO, shown.byKey("settings_notifymode").value)
        assertTrue(shown.byKey("settings_notifyvisibility").visible)

        LocalConfigProvider.setConfigString(context, "settings_notifymode", NotifyMode.DISABLED.toString())
        val hidden = entries(NotificationSettingsActivity::class.java).second
        assertEquals(NotifyMode.DISABLED, hidden.byKey("settings_notifymode").value)
        assertFalse(hidden.byKey("settings_notifyvisibility").visible)
    }
}
