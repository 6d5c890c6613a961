/*
 * Builds JSON, regex and bitmap requests through RequestManager's builders and checks what
 * loadOutput returns for each. Requests built with NEVER_QUEUE read a file written to the app's
 * cache directory straight away. The ALWAYS_QUEUE request returns null until getReadyItems and
 * then getQueuedUrls have run, after which it reads the body served by MockWebServer. Native
 * graphics mode lets the PNGs be encoded and decoded with real pixels, so pixel colours and sizes
 * can be checked.
 */
package org.lansaza.lib.content

import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.content.request.LoadStrategy
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.render.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Content requests load from a local file at once, and from a URL through the request queue.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RequestManagerTest {

    /**
     * JUnit makes a new instance per test, so each test gets the application and TestKContext of
     * its own run.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = TestKContext(app)
    /**
     * Only the URL test starts the server; tearDown shuts it down after every test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loadsTextJsonAndBitmapFromFiles() {
        val json = File(app.cacheDir, "data.json").apply { writeText("""{"item":{"name":"local"}}""") }
        // The path ".item.name" walks the nested object: {"item":{"name":"local"}} gives "local".
        val name = RequestManager.newJsonBuilder("json").setSourceName(json.absolutePath).setPath(".item.name")
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE).setContext(ctx).build(app)
        assertEquals("local", name.loadOutput(app))

        val text = File(app.cacheDir, "note.txt").apply { writeText("temp 21C") }
        // The search captures the digits: "temp 21C" yields group 1 = "21", and the replacement
        // "$1 degrees" gives "21 degrees".
        val regex = RequestManager.newRegexpBuilder("regex").setSourceName(text.absolutePath)
            .setSearch("temp (\\d+)C").setReplacement("$1 degrees")
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE).setContext(ctx).build(app)
        assertEquals("21 degrees", regex.loadOutput(app))

        val png = File(app.cacheDir, "red.png")
        png.outputStream().use {
            // An 8x8 bitmap filled with opaque red, so any pixel of the decoded result must be
            // red.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val bitmap = RequestManager.newBitmapBuilder("bitmap").setSourceName(png.absolutePath).setWidth(8).setHeight(8)
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE).setContext(ctx).build(app).loadOutput(app)!!
        // (4, 4) lies inside the 8x8 image requested at its own size.
        assertEquals(Color.RED, bitmap.getPixel(4, 4))
    }

    @Test
    fun aTallBitmapFitsTheBoxAskedFor() {
        val png = File(app.cacheDir, "tall.png")
        png.outputStream().use {
            // The source is 40 wide and 80 tall, twice as tall as wide, while the box asked for is
            // 20x20.
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val bitmap = RequestManager.newBitmapBuilder("tall").setSourceName(png.absolutePath).setWidth(20).setHeight(20)
            .setLoadStrategy(LoadStrategy.NEVER_QUEUE).setContext(ctx).build(app).loadOutput(app)!!
        // Only the bound is checked, not the exact scale; the message shows the size that was
        // produced.
        assertTrue("${bitmap.width}x${bitmap.height}", bitmap.width <= 20 && bitmap.height <= 20)
    }

    @Test
    fun urlContentIsDownloadedByTheQueueThenRead() {
        server.enqueue(MockResponse().setBody("""{"name":"remote"}"""))
        server.start()
        val request = RequestManager.newJsonBuilder("remote").setSourceName(server.url("/d.json").toString())
            .setPath(".name").setLoadStrategy(LoadStrategy.ALWAYS_QUEUE).setContext(ctx).build(app)
        // Nothing has been downloaded yet, so a queued request has no output.
        assertNull(request.loadOutput(app))

        // The queue is driven by hand here: getReadyItems and then getQueuedUrls; after both, the
        // same request reads the downloaded JSON.
        RequestManager.getReadyItems(app, null)
        RequestManager.getQueuedUrls(app, null)
        assertEquals("remote", request.loadOutput(app))
        // Confirms that the value came from one request to the served path.
        assertEquals("/d.json", server.takeRequest().path)
    }
}
