/*
 * Runs the font picker against a local MockWebServer that serves a web-fonts listing and the font
 * files. Before each test, an OkHttpClient that rewrites every request onto that server is written
 * into HttpClientModule's private client field; after each test the field is set back to null.
 * Each test reaches the picker's FontPickerViewModel through ViewModelProvider and waits with
 * waitUntil or await for its state to list the family. It then fetches or imports a font and
 * checks the kfile URI the activity returns and the bytes copied into the space's fonts folder.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.http.HttpClientModule
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.ui.FontPickerViewModel
import org.lansaza.storage.FileStorage
import org.lansaza.await
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.wallpaper.WpApp::class)
class FontPickerActivityTest {
    private val server = MockWebServer()
    /**
     * The content of every served font file; tests compare the copied file with these bytes one by
     * one.
     */
    private val fontBytes = byteArrayOf(0, 1, 0, 0, 7, 7, 7)
    /**
     * JUnit makes a new instance for each test, so every test starts with the regular variant
     * answering 503. It is atomic because the server's dispatcher thread reads it while the test
     * thread may set it.
     */
    private val regularDown = java.util.concurrent.atomic.AtomicBoolean(true)

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            // Branch order matters: the 503 branch for the regular file comes before its success
            // branch, so the success branch is reached only once regularDown is false.
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The listing names one family, Testa, with the variants regular and 700. Each
                // file URL points back at this same server.
                request.path!!.startsWith("/webfonts/v1/webfonts") -> MockResponse().setBody(
                    """{"items":[{"family":"Testa","category":"serif","variants":["regular","700"],
                       "files":{"regular":"${server.url("/Testa-Regular.ttf")}","700":"${server.url("/Testa-700.ttf")}"}}]}"""
                )
                request.path == "/Testa-700.ttf" -> MockResponse().setBody(Buffer().write(fontBytes))
                // The regular variant is down until a test brings it back
                request.path == "/Testa-Regular.ttf" && regularDown.get() -> MockResponse().setResponseCode(503)
                request.path == "/Testa-Regular.ttf" -> MockResponse().setBody(Buffer().write(fontBytes))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // Every request of the program's HTTP client goes to the local server, path kept.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url
            // Keeps the encoded path and query but takes scheme, host and port from the mock
            // server. For example, a request for /webfonts/v1/webfonts?key=x on any host arrives
            // here as /webfonts/v1/webfonts?key=x and meets the listing branch.
            chain.proceed(chain.request().newBuilder().url(server.url(url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: ""))).build())
        }.build()
        // Written by reflection into the private client field of the HttpClientModule object,
        // which is passed as the receiver of set.
        HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }.set(HttpClientModule, client)
    }

    @After
    fun stop() {
        // The field is cleared before the server shuts down, so no later test is left with a
        // client aimed at a closed port.
        HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }.set(HttpClientModule, null)
        server.shutdown()
    }

    @Test
    fun pickedVariantIsCopiedIntoTheSpaceAndReturnedAsKfile() {
        // Each test uses its own space number (3, 4 and 5), so the folders they write into differ.
        val space = PresetSpace(PresetVariant.wallpaper, 3)
        // As FontPreference sends it: the action, within the app's package
        val intent = Intent("org.lansaza.DIALOG_FONT_PICKER")
            .setPackage("org.lansaza.wallpaper")
            .putExtra("kustom.extra.SPACE_ID", space.toString())
            .putExtra("kustom.extra.FONT_PICKER_SAMPLE_TEXT", "12:45")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Confirms that the manifest resolves this action within the app's package to
        // FontPickerActivity, so the intent as sent would reach the activity the test then builds
        // directly.
        assertEquals(FontPickerActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(FontPickerActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity)[FontPickerViewModel::class.java]

        // The listing is fetched in the background, so the test waits until the state holds Testa.
        waitUntil("the listed font") { viewModel.state.value.fontGroups.any { it.family == "Testa" } }
        val group = viewModel.state.value.fontGroups.first { it.family == "Testa" }
        assertEquals(FontGroupSource.GOOGLE, group.source)
        assertEquals("12:45", viewModel.state.value.sampleText)

        // A successful fetch of variant 700 sets the result and finishes the picker; the wait that
        // follows catches that finish.
        viewModel.fetchVariant(group, group.variants.first { it.name == "700" })
        waitUntil("the picker finishing") { activity.isFinishing }

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The returned URI names the space's folder and keeps the served file's name,
        // Testa-700.ttf.
        assertEquals(
            "kfile://org.lansaza.space.${space.folderName}/fonts/Testa-700.ttf",
            result.resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
        )
        val copied = File(FileStorage.create(space).getFontsDir(activity), "Testa-700.ttf")
        assertTrue(copied.readBytes().contentEquals(fontBytes))
    }

    @Test
    fun aVariantWhoseDownloadFailedLoadsWhenPickedAgain() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.DIALOG_FONT_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", PresetSpace(PresetVariant.wallpaper, 4).toString())
        val activity = Robolectric.buildActivity(FontPickerActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity)[FontPickerViewModel::class.java]
        waitUntil("the listed font") { viewModel.state.value.fontGroups.any { it.family == "Testa" } }
        val group = viewModel.state.value.fontGroups.first { it.family == "Testa" }
        val regular = group.variants.first { it.name == "regular" }

        // The first fetch meets the 503, so fetchResult turns to a result whose success is false;
        // await keeps that object for the identity check below.
        viewModel.fetchVariant(group, regular)
        val failed = await("the failed download") { viewModel.fetchResult.value?.takeIf { !it.success } }
        regularDown.set(false)
        viewModel.fetchVariant(group, regular)
        // Any result object other than the failed one means the second fetch has ended. The
        // throwable is put in the assertion message in case that fetch failed too.
        val retried = await("the second download") { viewModel.fetchResult.value?.takeIf { it !== failed } }
        assertTrue(retried.throwable.toString(), retried.success)
    }

    @Test
    fun importedFontIsCopiedIntoTheSpaceAndReturned() {
        val space = PresetSpace(PresetVariant.wallpaper, 5)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.DIALOG_FONT_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space.toString())
        val activity = Robolectric.buildActivity(FontPickerActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity)[FontPickerViewModel::class.java]
        // A document as the system picker hands it over: a content URI
        val source = File("src/main/res/font/ibm_plex_sans_700_bold.ttf").copyTo(File(app.cacheDir, "Plex-Bold.ttf"), true)
        // The authority packageName.fileprovider must match a provider the app declares, or
        // getUriForFile throws.
        viewModel.importFont(androidx.core.content.FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", source))
        waitUntil("the picker finishing") { activity.isFinishing }

        assertEquals(
            "kfile://org.lansaza.space.${space.folderName}/fonts/Plex-Bold.ttf",
            shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
        )
        // The copy in the space's fonts folder must hold exactly the bytes of the imported
        // document.
        assertTrue(File(FileStorage.create(space).getFontsDir(activity), "Plex-Bold.ttf").readBytes().contentEquals(source.readBytes()))
    }
}
