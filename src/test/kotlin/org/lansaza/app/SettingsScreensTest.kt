/*
 * Checks that the settings screens show and store the values kept in the config store. entries
 * builds a screen without creating it and loads its entry list, so tests can write values through
 * LocalConfigProvider and read them back through fresh screens. Tests configured with WpApp start
 * real activities from their actions, click rows through clickRow, and follow the activities each
 * screen starts. Before each test, setUp runs RxJava's io work on the calling thread and registers
 * the config provider; tearDown then resets the RxJava hooks.
 */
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.lansaza.billing.BillingManager
import org.lansaza.billing.LicenseState
import org.lansaza.billing.validators.LicenseValidatorError

/**
 * The settings screens show and store the values the data providers read. The screens are built
 * but not created (their Hilt injection needs the app's component), so only their entries are used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsScreensTest {

    /**
     * A getter, so the application is read from RuntimeEnvironment on every use.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The trampoline scheduler runs any work scheduled on Schedulers.io() on the test thread,
        // so it completes before the next line.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Registers the provider under the package name plus .config, so the LocalConfigProvider
        // calls in these tests have a provider to reach.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
    }

    @After
    fun tearDown() {
        // Without the reset, the trampoline hook would stay installed for later tests in the same
        // process.
        RxJavaPlugins.reset()
    }

    /**
     * buildActivity without create() never runs onCreate, so the Hilt injection is skipped;
     * runBlocking waits until loadEntries returns the list.
     */
    private fun <T : BaseSettingsActivity> entries(clazz: Class<T>): Pair<T, List<AppSettingsEntry>> {
        val activity = Robolectric.buildActivity(clazz).get()
        return activity to runBlocking { activity.loadEntries() }
    }

    /**
     * first throws NoSuchElementException when no entry has the key, which fails the test.
     */
    private fun List<AppSettingsEntry>.byKey(key: String) = first { it.key == key }

    @Test
    fun weatherRefreshPickedOnScreenSetsTheRefreshInterval() {
        val (activity, list) = entries(WeatherSettingsActivity::class.java)
        // The value is passed as the enum's string form.
        activity.saveEntryValue(list.byKey("settings_weather_refresh"), WeatherRefreshRate.M30.toString())
        // Idling the main looper lets any save posted to the main thread finish before the store
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Stored under the key NotificationSettings.weatherRefreshInterval reads (its instance is a
        // process-wide singleton whose cache may be stale in a test run, so the store is read).
        val stored = LocalConfigProvider.getConfigString(context, NotificationSettings.WEATHER_REFRESH_KEY, null)
        // M30 is 30 minutes, 30 × 60,000 = 1,800,000 ms; the stored string must parse back through
        // valueOf to that rate.
        assertEquals(30 * 60_000, WeatherRefreshRate.valueOf(stored!!).refreshInMillis)
        // A fresh screen loads the entry again, which shows that the value was stored and not only
        // held by the screen that saved it.
        assertEquals(WeatherRefreshRate.M30, entries(WeatherSettingsActivity::class.java).second.byKey("settings_weather_refresh").value)
    }

    @Test
    fun locationSlotsShowThePlaceTheWeatherReads() {
        // Slot 1 is written straight into the store, so the screen has to show a place it did not
        // set itself.
        LocalConfigProvider.setConfigString(
            context, WeatherConfig.getLocationKey(1), LocationOption.create("Rome", 41.9, 12.5, "Europe/Rome").toString()
        )
        val list = entries(LocationSettingsActivity::class.java).second

        // There is one row per slot, LOCATION_COUNT in all, whether or not the slot is set.
        assertEquals(LocationSettingsActivity.LOCATION_COUNT, list.size)
        assertEquals("Rome", list[1].getDisplayText(context).toString())
        // Slot 0 was never set, so it shows the automatic-location text.
        assertEquals(context.getString(R.string.settings_location_automatic), list[0].getDisplayText(context).toString())
    }

    @Test
    fun calendarsShowTheStoredSelection() {
        val before = entries(GeneralSettingsActivity::class.java).second.byKey("settings_calendars")
        // With nothing stored, the calendars entry shows the all-calendars text.
        assertEquals(context.getString(R.string.dialog_calendar_all), before.value)

        // Commas separate the stored calendars, and @ separates a name from its id; on screen each
        // id goes in parentheses after a space, so Work@id:3,Home shows as Work (id:3), Home.
        LocalConfigProvider.setConfigString(context, "settings_calendars", "Work@id:3,Home")
        val after = entries(GeneralSettingsActivity::class.java).second.byKey("settings_calendars")
        assertEquals("Work (id:3), Home", after.value)
    }

    @Test
    fun musicPlayersShowTheirAppLabels() {
        // The installed package gets its label from nonLocalizedLabel, so the label resolves
        // without any resources.
        val info = PackageInfo().apply {
            packageName = "com.example.player"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.player"
                nonLocalizedLabel = "Example Player"
            }
        }
        shadowOf(context.packageManager).installPackage(info)
        // With nothing stored, the suffix shows the automatic-player text even though a player is
        // installed.
        assertEquals(
            context.getString(R.string.settings_player_automatic),
            entries(GeneralSettingsActivity::class.java).second.byKey("settings_player").textSuffix.toString()
        )

        // The stored list ends with a blank item after the comma; the suffix shows only the label
        // of the named package.
        LocalConfigProvider.setConfigString(context, "settings_player", "com.example.player, ")
        val entry = entries(GeneralSettingsActivity::class.java).second.byKey("settings_player")
        assertEquals("Example Player", entry.textSuffix.toString())
    }

    @Test
    fun disabledNotificationHidesTheVisibilityRow() {
        val shown = entries(NotificationSettingsActivity::class.java).second
        // AUTO is the mode when nothing is stored, and in that mode the visibility row is visible.
        assertEquals(NotifyMode.AUTO, shown.byKey("settings_notifymode").value)
        assertTrue(shown.byKey("settings_notifyvisibility").visible)

        // After DISABLED is stored, a reloaded screen must report that mode and hide the
        // visibility row.
        LocalConfigProvider.setConfigString(context, "settings_notifymode", NotifyMode.DISABLED.toString())
        val hidden = entries(NotificationSettingsActivity::class.java).second
        assertEquals(NotifyMode.DISABLED, hidden.byKey("settings_notifymode").value)
        assertFalse(hidden.byKey("settings_notifyvisibility").visible)
    }

    /** Clicks the list row whose title is [text] on a started settings screen. */
    private fun clickRow(activity: android.app.Activity, text: String) {
        // Searches the view tree depth-first for a TextView whose text equals the title exactly.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // The rows are loaded off the main thread.
        var found: View? = null
        waitUntil("the row $text") {
            found = find(activity.window.decorView)
            // rows below the screen are bound once the list scrolls to them
                ?: run { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listview)?.scrollBy(0, 200); null }
            found != null
        }
        var row = found!!
        // The title view usually has no click listener of its own, so the loop climbs to the first
        // ancestor that has one, which is the row; if no ancestor has one, the cast fails once it
        // passes the root view.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
    }

    private fun start(intent: Intent): android.app.Activity {
        // If the manifest routes the intent to no activity, resolveActivity returns null and the
        // !! fails the test.
        val component = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component) as Class<android.app.Activity>
        // The main looper is idled after setup, so work the activity posts during creation has run
        // before the test inspects it.
        return Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun appSettingsActionOpensItsSubScreens() {
        val settings = start(Intent("org.lansaza.APP_SETTINGS"))
        // The app-settings action must resolve to AppSettingsActivity.
        assertTrue(settings is AppSettingsActivity)

        clickRow(settings, context.getString(R.string.settings_general))
        // The click must start GeneralSettingsActivity, and the exact intent it sent is used to
        // build that screen.
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(GeneralSettingsActivity::class.java.name, opened.component!!.className)
        // The sub-screen must still be open after setup when built from that intent.
        assertFalse(Robolectric.buildActivity(GeneralSettingsActivity::class.java, opened).setup().get().isFinishing)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun payWallActionOpensThePayWallThatStaysUnpaid() {
        // What LicenseActivity.showPayWall sends.
        val payWall = start(Intent(org.lansaza.config.KustomConstants.DialogActions.appPayWallAction))
        // The pay-wall action must resolve to PayWallActivity.
        assertTrue(payWall is PayWallActivity)

        // No store answers: no price is shown and the licence stays unpaid.
        assertEquals("", payWall.findViewById<TextView>(R.id.paywall_pro_price).text.toString())
        // The listener sets this variable. If it is never called, the value stays null, which also
        // passes the check below: the test only asserts that no LICENSED state is reported.
        var state: LicenseState? = null
        BillingManager.getInstance(context).addListener(object : org.lansaza.billing.LicenseListener {
            override fun onLicenseStateChanged(s: LicenseState, billingModeChanged: Boolean) { state = s }
            override fun onLicenseError(e: LicenseValidatorError, m: String, p: android.app.PendingIntent?) {}
            override fun onLicenseReset() {}
        })
        assertTrue(state != LicenseState.LICENSED)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun pluginEditScreenReturnsThePickedPresetBundle() {
        // What the automation app sends to the plug-in's edit screen.
        val controller = Robolectric.buildActivity(
            TaskerLoadPresetActionActivity::class.java, Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
        ).setup()
        val activity = controller.get()
        // Setup alone makes the edit screen start a picker for a result, and that picker must
        // resolve to LoaderActivity.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoaderActivity::class.java.name, context.packageManager.resolveActivity(picker.intent, 0)!!.activityInfo.name)

        // A preset URI as the picker returns it in the PRESET_URI extra.
        val uri = "kfile://org.lansaza.wallpaper/wallpapers/Clock.klwp"
        // Delivering the picker's result makes the edit screen finish at once, so no looper idle
        // comes before the checks.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, Intent().putExtra("kustom.extra.PRESET_URI", uri))
        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val bundle = result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")
        // The blurb quotes the URI's last segment, Clock.klwp.
        assertEquals("Set: 'Clock.klwp'", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
        // FIRE_SETTING hands this bundle to FireReceiver, which loads the preset it names.
        assertTrue(org.lansaza.lib.tasker.TaskerBundles.isValidPresetBundle(bundle))
        // The bundle must be a valid preset bundle, and it keeps the URI unchanged under
        // PRESET_KEY.
        assertEquals(uri, bundle!!.getString(org.lansaza.lib.tasker.TaskerBundles.PRESET_KEY))
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun pluginEditScreenRecreatedOpensNoSecondPicker() {
        val controller = Robolectric.buildActivity(
            TaskerLoadPresetActionActivity::class.java, Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
        ).setup()
        // The first creation starts exactly one picker.
        assertNotNull(shadowOf(controller.get()).nextStartedActivityForResult)
        // A rotation rebuilds the screen while its picker is still open.
        controller.recreate()
        // The recreated instance's shadow shows no started activity, so the rebuilt screen did not
        // open the picker a second time.
        assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun changelogActionListsTheShippedReleases() {
        // What the support screen's changelog row sends.
        val changelog = start(Intent("org.lansaza.APP_CHANGELOG"))
        assertTrue(changelog is ChangelogActivity)
        // StartTest.texts reads both TextViews and Compose semantics, so the check holds however
        // the list is rendered.
        val texts = StartTest.texts(changelog.window.decorView)
        // The whole text list is the failure message, so a failure shows what the screen did show.
        assertTrue(texts.toString(), texts.any { "First release" in it })

        changelog.findViewById<View>(R.id.changelog_close).performClick()
        // The close button must finish the activity at once.
        assertTrue(changelog.isFinishing)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class)
    fun privacyRowShowsTheShippedPolicy() {
        val support = start(Intent("org.lansaza.APP_SETTINGS_SUPPORT"))
        // The privacy row starts the next screen, which is then built from the exact intent the
        // click sent.
        clickRow(support, context.getString(R.string.settings_privacy_policy))
        val html = start(shadowOf(support).nextStartedActivity)
        assertTrue(html is AppHTMLActivity)
        // The asset is read off the main thread.
        waitUntil("the policy's text") { StartTest.texts(html.window.decorView).any { "stores its settings" in it } }
        // The longer sentence checks that the policy text is there in full and that the shorter
        // match above was not a partial hit.
        assertTrue(StartTest.texts(html.window.decorView).any { "stores its settings and presets on this device" in it })
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun accountRowStartsSignInAndStaysSignedOutWithoutAnAccount() {
        val settings = start(Intent("org.lansaza.APP_SETTINGS"))
        clickRow(settings, context.getString(R.string.settings_advanced))
        // The advanced screen is built from the intent the settings click started.
        val advanced = Robolectric.buildActivity(AdvancedSettingsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()

        clickRow(advanced, context.getString(R.string.settings_login))
        val signIn = shadowOf(advanced).nextStartedActivityForResult
        // The login row must start its request with AppSettingsActivity.LOGIN_REQ_CODE.
        assertEquals(AppSettingsActivity.LOGIN_REQ_CODE, signIn.requestCode)
        // The account picker comes back with no account.
        shadowOf(advanced).receiveResult(signIn.intent, android.app.Activity.RESULT_CANCELED, null)
        // The looper is idled so the cancelled result is handled before the texts are read; the
        // row must still say not logged in.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(StartTest.texts(advanced.window.decorView).contains(context.getString(R.string.settings_login_not_logged_in)))
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun advancedScreenRotatedAndClosedKeepsNoAccountListener() {
        // Reflection reads the private listeners list of BroadcastRegister; its size before and
        // after the lifecycle shows any registration left behind.
        val listeners = broadcast.BroadcastRegister::class.java.getDeclaredField("listeners")
            .apply { isAccessible = true }.get(broadcast.BroadcastRegister) as List<*>
        val before = listeners.size
        // The screen is created, recreated as a rotation would do, then paused, stopped and
        // destroyed; the listener count must end where it began.
        val controller = Robolectric.buildActivity(AdvancedSettingsActivity::class.java).setup()
        controller.recreate()
        controller.pause().stop().destroy()
        assertEquals(before, listeners.size)
    }

    @Test
    @Config(application = org.lansaza.wallpaper.WpApp::class, shadows = [SettingsScreensTest.NoWallpaperShadow::class])
    fun locationPickerFindsAPlaceByNameAndStoresIt() {
        // Synchronized because the mock server records requests on its own threads, while the test
        // thread reads the list afterwards.
        val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
        val server = okhttp3.mockwebserver.MockWebServer()
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            // GeoJSON coordinates are longitude then latitude, so the Berlin feature is at
            // latitude 52.5 and longitude 13.4.
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): okhttp3.mockwebserver.MockResponse {
                paths += request.path!!
                // Nominatim fails, Photon answers with a city and a street
                return if (request.path!!.startsWith("/api/")) okhttp3.mockwebserver.MockResponse().setBody(
                    """{"features":[{"geometry":{"coordinates":[13.4,52.5]},"properties":{"name":"Berlin","country":"Germany","osm_value":"city"}},
                      {"geometry":{"coordinates":[13.3,52.4]},"properties":{"name":"Main Street","osm_value":"house"}}]}"""
                ) else okhttp3.mockwebserver.MockResponse().setResponseCode(500)
            }
        }
        server.start()
        // Reflection replaces the shared client on HttpClientModule with one whose interceptor
        // rewrites every request's scheme, host and port to the mock server, keeping the path and
        // query.
        val client = org.lansaza.http.HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }
        client.set(org.lansaza.http.HttpClientModule, okhttp3.OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        try {
            // What the second row of the location settings sends.
            val picker = Robolectric.buildActivity(
                LocationPickerSettingsActivity::class.java,
                Intent(context, LocationPickerSettingsActivity::class.java).putExtra(LocationPickerSettingsActivity.EXTRA_LOCATION_INDEX, 1)
            ).setup().get()
            // The city row is titled with its name and country joined by a comma; clicking it
            // stores the place and finishes the picker.
            picker.search("Berlin")
            clickRow(picker, "Berlin, Germany")
            waitUntil("the picker finishing") { picker.isFinishing }

            assertTrue(picker.isFinishing)
            // The place is read from slot 1's key, the index that was passed as
            // EXTRA_LOCATION_INDEX.
            val stored = LocationOption.fromString(LocalConfigProvider.getConfigString(context, WeatherConfig.getLocationKey(1), null))
            assertEquals("Berlin, Germany", stored.displayName)
            // Latitude is the second GeoJSON coordinate, 52.5; a delta of 0.0 requires an exact
            // match.
            assertEquals(52.5, stored.latitude, 0.0)
            // No time zone key exists: the lookup sends nothing and keeps the device zone.
            assertEquals(java.util.TimeZone.getDefault().id, stored.timeZoneId)
            // Only the part before the first & is compared, so extra query parameters are ignored.
            // The order shows that /search was tried first and /api/ only after its 500.
            assertEquals(listOf("/search?q=Berlin", "/api/?q=Berlin"), paths.map { it.substringBefore('&') })
        } finally {
            // The client field is set back to null and the server shut down whether or not the
            // assertions passed.
            client.set(org.lansaza.http.HttpClientModule, null)
            server.shutdown()
        }
    }

    /** A screen with one string-set preference. */
    class StringSetScreen : SettingsActivityBase() {
        override val settingsName = "string_set"
        /**
         * A delegated property stored under test_picked, with {a} as its default.
         */
        var picked by StringSetPreference("test_picked", setOf("a"))
    }

    @Test
    fun aStringSetPreferenceEmptiedReadsBackEmpty() {
        // Built without create(), since only the delegated property is used.
        val screen = Robolectric.buildActivity(StringSetScreen::class.java).get()
        // An emptied set must read back as empty, not fall back to the default {a}.
        screen.picked = emptySet()
        assertEquals(emptySet<String>(), screen.picked)
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class (WallpaperDescription) that the SDKs run
     * here lack, so the first use of WallpaperManager fails; this one only answers "no live wallpaper".
     */
    @org.robolectric.annotation.Implements(android.app.WallpaperManager::class)
    class NoWallpaperShadow {
        /**
         * Only getWallpaperInfo is implemented here, and it reports that no live wallpaper is set.
         */
        @org.robolectric.annotation.Implementation
        fun getWallpaperInfo(): android.app.WallpaperInfo? = null
    }
}
