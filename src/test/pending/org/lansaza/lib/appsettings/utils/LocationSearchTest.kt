package org.lansaza.lib.appsettings.utils

import android.app.Application
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.http.HttpClientModule
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationSearchTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    /**
     * The app's one HTTP client, sending every request (the code keeps its URLs) to the local server.
     */
    private fun useLocalServer(client: OkHttpClient?) {
        HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }.set(null, client)
    }

    @Before
    fun setUp() {
        server.start()
        useLocalServer(OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }.build())
    }

    @After
    fun tearDown() {
        useLocalServer(null)
        server.shutdown()
    }

    @Test
    fun fallsBackToPhotonAndKeepsOnlyPlaces() {
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody(
            """{"type":"FeatureCollection","features":[
              {"geometry":{"coordinates":[13.4,52.5]},"properties":{"name":"Berlin","state":"Berlin","country":"Germany","osm_value":"city"}},
              {"geometry":{"coordinates":[13.3,52.4]},"properties":{"name":"Berlin Street 1","osm_value":"house"}}
            ]}"""
        ))
        val search = LocationSearch(
            context,
            linkedSetOf(LocationSearch.NominatimLocationProvider(), LocationSearch.KomootLocationProvider())
        )

        val result = search.search("Berlin", Locale.ENGLISH, 5)

        assertEquals(1, result.size)
        assertEquals("Berlin, Berlin, Germany", result[0].displayName)
        assertEquals(52.5, result[0].latitude, 0.0)
        assertEquals(13.4, result[0].longitude, 0.0)
        assertTrue(server.takeRequest().path!!.startsWith("/search?q=Berlin"))
        assertTrue(server.takeRequest().path!!.startsWith("/api/?q=Berlin&lang=en"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun photonRefusesUnsupportedLanguages() {
        LocationSearch.KomootLocationProvider().search(context, "Tokyo", Locale.JAPANESE, 5)
    }
}
