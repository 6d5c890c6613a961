/*
 * Drives CoreService end to end against a local MockWebServer. setUp swaps the shared
 * HttpClientModule client for one that rewrites every request to that server, and the dispatcher
 * records each path, so tests can assert which endpoints were hit. Tests put location slot 0 and a
 * weather source into WeatherConfig through the config content provider, build the service with
 * createService and call it through its binder. Some tests then bind the brokers to that binder
 * and evaluate formula templates. tearDown clears the client field, destroys the brokers and stops
 * the server.
 */
package org.lansaza.lib.services

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.options.WeatherSource
import org.lansaza.http.HttpClientModule
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.scheduler.NetworkUpdateJob
import org.lansaza.lib.TestKContext
import org.lansaza.api.weather.model.WeatherRequest
import org.lansaza.lib.remoteconfig.TestRemoteConfig
import org.lansaza.lib.remoteconfig.RemoteConfigValues
import org.lansaza.lib.weather.WeatherProviderOWM
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoreServiceTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * This is copy-on-write because the dispatcher adds paths from the server's threads while the
     * test thread reads them.
     */
    private val paths = java.util.concurrent.CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // This is the start of the current UTC hour. The three forecast entries sit one, two and
        // three hours after it, with temperatures 11.0, 12.0 and 13.0, and each has symbol number
        // 1.
        val hour = DateTime(DateTimeZone.UTC).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0)
        val times = (1..3).joinToString("") {
            val t = hour.plusHours(it).toString()
            "<time datatype=\"forecast\" from=\"$t\" to=\"$t\"><location><temperature value=\"${10 + it}.0\"/><symbol number=\"1\"/></location></time>"
        }
        // Routes by path. The forecast prefix gets the XML built above, /reverse gets a fixed
        // address in Milano, Italia with country code it, and any other path gets a 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                paths += path
                return when {
                    path.startsWith("/weatherapi/locationforecast") -> MockResponse().setBody("<weatherdata><product>$times</product></weatherdata>")
                    path == "/reverse" -> MockResponse().setBody("{\"address\":{\"city\":\"Milano\",\"country\":\"Italia\",\"country_code\":\"it\"}}")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        // every host the code calls answers from the local server
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
        // The client field of the HttpClientModule object is set by reflection, and tearDown sets
        // it back to null.
        HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }.set(HttpClientModule, client)
    }

    @After
    fun tearDown() {
        HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }.set(HttpClientModule, null)
        // Brokers made through getInstance outlive the test unless they are destroyed here.
        BrokerManager.destroy()
        server.shutdown()
    }

    @Test
    fun serviceFetchesAddressAndWeatherThatTheFormulasRead() {
        // Registers the config provider under the package name plus .config before WeatherConfig
        // is used.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        val config = WeatherConfig.getInstance(context)
        // Slot 0 holds Milan at 45.46, 9.19 in Europe/Rome. The reverse lookup answer served above
        // names the city Milano.
        config.setLocation(0, LocationOption.create("Milan", 45.46, 9.19, "Europe/Rome").toString())
        config.setWeatherSource(WeatherSource.YRNO)
        val service = createService()
        val binder = service.onBind(Intent())!!
        // asInterface wraps the binder from onBind as the ICoreService interface that clients
        // call.
        val core = ICoreService.Stub.asInterface(binder)!!
        // Both forced updates are expected to return null here. The ACCU test expects a non-null
        // return when the update fails.
        assertNull(core.forceUpdateAddress(0))
        assertNull(core.forceUpdateWeather(0))
        // the service's own start-up refresh may be the one that fetches it
        waitUntil("the weather request") { paths.any { it.startsWith("/weatherapi/locationforecast") } }
        assertTrue(paths.any { it.startsWith("/weatherapi/locationforecast") })
        // WAQI needs a key, which remote config does not give here: no air-quality request
        assertTrue(paths.none { it.startsWith("/feed/") })
        // LocationBroker binds the service and hands slot 0 to the formulas
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), binder)
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // The template reads slot 0 through the bound brokers: the city and the country code come
        // from the reverse lookup, and the weather code comes from the forecast, whose symbol 1 is
        // expected to read as CLEAR.
        val text = ExpressionTemplate(TestKContext(context)).setTemplate("\$li(loc)\$ \$li(ccode)\$ \$wi(code)\$").evaluate()
        assertEquals("Milano it CLEAR", text)
    }

    @Test
    fun backendWeatherStaysBehindTheSubscriptionCheck() {
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        val config = WeatherConfig.getInstance(context)
        config.setLocation(0, LocationOption.create("Milan", 45.46, 9.19, "Europe/Rome").toString())
        config.setWeatherSource(WeatherSource.ACCU)
        val service = createService()
        val core = ICoreService.Stub.asInterface(service.onBind(Intent()))!!
        core.forceUpdateAddress(0)
        // no weather app holds a subscription here: the update fails before any weather request
        assertTrue(core.forceUpdateWeather(0) != null)
        // Neither the backend weather prefix nor the yr.no prefix was requested.
        assertTrue(paths.none { it.startsWith("/api/weather") || it.startsWith("/weatherapi") })
    }

    @Test
    fun forcedNetworkUpdateFetchesTheWeatherOfTheLocation() {
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
        val config = WeatherConfig.getInstance(context)
        config.setLocation(0, LocationOption.create("Milan", 45.46, 9.19, "Europe/Rome").toString())
        config.setWeatherSource(WeatherSource.YRNO)
        val service = createService()
        // The brokers made next bind to this service's binder.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, CoreService::class.java), service.onBind(Intent()))
        BrokerManager.getInstance(context)
        shadowOf(Looper.getMainLooper()).idle()
        // a preset on screen reads the weather of the location: nothing is fetched yet
        ExpressionTemplate(TestKContext(context)).setTemplate("\$wi(code)\$").evaluate()
        // Reading the formula alone does not start a fetch.
        assertTrue(paths.none { it.startsWith("/weatherapi/locationforecast") })
        // what a touch action or the refresh worker asks for: a forced update of every broker
        NetworkUpdateJob.enqueueUpdate(context, forceAll = true)
        // the queue may hold it back for its throttle, on the main thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The fetch still finishes off the test thread, so the test polls until the server has
        // recorded the request.
        waitUntil("the weather request") { paths.any { it.startsWith("/weatherapi/locationforecast") } }
        assertTrue(paths.any { it.startsWith("/weatherapi/locationforecast") })
    }

    @Test
    fun openWeatherMapHourlyForecastKeepsRainChanceRainAndWindFraction() {
        // A time three hours from now, in Unix seconds, as the forecast JSON carries it.
        val dt = DateTime(DateTimeZone.UTC).plusHours(3).millis / 1000
        // This replaces the dispatcher from setUp for this test only. The hourly and daily
        // forecast paths get fixed lists, and any other path gets a current-weather body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath) {
                "/data/2.5/forecast" -> """{"cod":200,"list":[{"dt":$dt,"main":{"temp":15.0},"weather":[{"id":500,"description":"rain"}],
                    "wind":{"speed":4.5},"pop":0.5,"rain":{"3h":1.5}}]}"""
                "/data/2.5/forecast/daily" -> """{"cod":200,"list":[]}"""
                else -> """{"cod":200,"main":{"temp":20.0},"weather":[{"id":800,"description":"clear"}]}"""
            })
        }
        // remote config that gives OpenWeatherMap one key
        val keys = TestRemoteConfig(keys = arrayOf("key"))
        val request = WeatherRequest.Builder().latitude(45.46).longitude(9.19).language("en").build()
        // single() fails unless exactly one hourly entry comes back from the one list item served.
        val hourly = WeatherProviderOWM().fetchWeather(context, RemoteConfigValues(keys), request).hourlyForecast!!.single()
        // The pop of 0.5 becomes a rain chance of 50. The 3h rain of 1.5 and the wind speed of 4.5
        // come through as floats.
        assertEquals(50, hourly.rainChance)
        assertEquals(1.5f, hourly.rain)
        assertEquals(4.5f, hourly.windSpeed)
    }

    companion object {
        /** Makes the service. It reads its caches off the main thread, and that read replaces them, so wait for it. */
        fun createService(): CoreService {
            // create runs the service's onCreate, which starts the cache read.
            val service = Robolectric.buildService(CoreService::class.java).create().get()
            // The service is a CacheService, and its private flag is read by reflection.
            val cacheRead = CacheService::class.java.getDeclaredField("mCacheReadComplete").apply { isAccessible = true }.get(service) as AtomicBoolean
            waitUntil("the service's cache read") { cacheRead.get() }
            return service
        }
    }
}
