/*
 * Runs IconifyRepository against a local MockWebServer, with a TestRemoteConfig whose iconify_url
 * constant points at that server. Responses are queued in the order the repository requests them,
 * and each takeRequest checks the path of the next request in turn. Tests cover the collection
 * list, its filtering and its in-memory reuse. They then cover loading one set's icon names and
 * fetching icon bodies for a list of names.
 */
package org.lansaza.feature.icons.iconify

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.lib.remoteconfig.TestRemoteConfig
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconifyRepositoryTest {
    private val server = MockWebServer()

    /** Remote config that only answers the Iconify base URL, pointed at the local server. */
    private fun config(url: String) = TestRemoteConfig(constants = mapOf("iconify_url" to url))

    /**
     * Builds one collection entry of the /collections response. tags defaults to an empty JSON
     * list.
     */
    private fun collection(name: String, license: String, tags: String = "[]") =
        """{"name":"$name","total":2,"author":{"name":"a","url":"u"},"license":{"name":"$license","url":"u"},
            "samples":["home"],"height":24,"category":"General","palette":false,"tags":$tags}"""

    @Before
    fun start() = server.start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun listsCollectionsWithoutRestrictedLicencesOrAnimations() = runBlocking {
        server.enqueue(
            MockResponse().setBody(
                """{"mdi":${collection("Material Design Icons", "Apache 2.0")},
                    "gpl":${collection("Some GPL set", "GPL 3.0")},
                    "ccby":${collection("Some CC set", "CC BY 4.0")},
                    "anim":${collection("Spinners", "MIT", "[\"Animations\"]")},
                    "mdi2":${collection("Material Design Icons", "MIT")}}"""
            )
        )
        // server.url("/") gives the base URL with a trailing slash, and the requests below show
        // the repository appending paths such as collections to it.
        val repository = IconifyRepository(OkHttpClient(), config(server.url("/").toString()))
        val sets = repository.getIconSets()
        // Only mdi is kept. gpl and ccby are dropped for their licences, anim for its Animations
        // tag, and mdi2 repeats mdi's name under an unrestricted licence.
        assertEquals(setOf("mdi"), sets.keys)
        assertEquals(IconCollectionSource.ICONIFY, sets.getValue("mdi").source)
        assertEquals("/collections", server.takeRequest().path)
        // The list is kept: a second call makes no request.
        assertEquals(sets, repository.getIconSets())
        // The count is still one after the second call, so the list came from memory.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun loadsTheIconListAndTheIcons() = runBlocking {
        // The first response is the collection's icon list, where chars maps a hex code to an icon
        // name.
        server.enqueue(MockResponse().setBody("""{"prefix":"mdi","total":2,"uncategorized":["home","star"],"chars":{"f101":"home"}}"""))
        server.enqueue(
            MockResponse().setBody(
                """{"prefix":"mdi","width":24,"height":24,
                    "icons":{"home":{"body":"<path fill=\"currentColor\" d=\"M10 20v-6h4v6h5v-8h3L12 3L2 12h3v8h5z\"/>","width":24,"height":24}}}"""
            )
        )
        val repository = IconifyRepository(OkHttpClient(), config(server.url("/").toString()))
        val icons = repository.loadIconSet("mdi")
        assertEquals(listOf("home", "star"), icons.getAllIcons())
        // The hex key f101 comes back as the integer 0xf101.
        assertEquals(0xf101, icons.chars!!.getValue("home"))
        assertEquals("/collection?prefix=mdi", server.takeRequest().path)

        // Uses the default IconConfiguration; this call takes the second queued response.
        val data = repository.loadIcons("mdi", listOf("home"), IconConfiguration())
        assertEquals(listOf("home"), data.map { it.name })
        assertEquals("mdi", data.first().pack)
        // Icons are fetched from <prefix>.json with the wanted names in an icons query parameter.
        assertEquals("/mdi.json?icons=home", server.takeRequest().path)
    }
}
