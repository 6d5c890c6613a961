/*
 * Runs KustomHttp and HttpDiskCache against a local MockWebServer. Tests cover a JSON fetch that
 * sends an API key and a language header, and a server error that gives a null body. They also
 * cover a disk cache that serves its stored copy when a new download fails and then waits before
 * requesting again.
 */
package org.lansaza.http

import android.app.Application
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KustomHttpTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Each test instance has its own server, started and shut down around each test.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun fetchesJsonWithTheApiKey() {
        server.enqueue(MockResponse().setBody("{\"temp\": 21}"))
        // createWithApiKey sends the key in the x-kustom-key header, as the request check below
        // shows.
        val json = KustomHttp.createWithApiKey(context, server.url("/weather").toString(), "k1").parseJsonObject()
        assertEquals(21, json?.get("temp")?.asInt)
        val request = server.takeRequest()
        assertEquals("k1", request.getHeader("x-kustom-key"))
        assertEquals("en", request.getHeader("Accept-Language"))
    }

    @Test
    fun failedCallGivesNoBody() {
        server.enqueue(MockResponse().setResponseCode(500).setBody("{}"))
        // A 500 gives null even though the response has a body.
        assertNull(KustomHttp.createForUrl(context, server.url("/x").toString()).fetchBody())
    }

    @Test
    fun cachedCopyIsServedWhileAFailedDownloadWaits() {
        val uri = android.net.Uri.parse(server.url("/cached.json").toString())
        val cache = HttpDiskCache.obtain(context)
        server.enqueue(MockResponse().setBody("{\"temp\": 21}"))
        // On the first call there is no stored copy, so the body is downloaded and kept.
        assertEquals("{\"temp\": 21}", cache.getOrFetch(uri)?.readText())
        // The failed download falls back to the cached copy and starts the wait before a retry
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals("{\"temp\": 21}", cache.getOrFetch(uri)?.readText())

        // Within the wait no request is made and the cached copy is still given
        assertEquals("{\"temp\": 21}", cache.getOrFetch(uri)?.readText())
        // There were two requests, the first download and the failed one. The third call made
        // none.
        assertEquals(2, server.requestCount)
    }
}
