/*
 * Drives the icon picker and pack picker screens through Compose under Robolectric, clicks rows by
 * their visible text through the semantics tree, and asserts what the view models emit. The first
 * two tests feed an in-memory repository straight into the view models. The other two open the
 * pack picker activity as the editor does, through an intent resolved against the app. One of them
 * places a font pack in a space's icons folder; the other sends the shared HTTP client to a local
 * mock server. Loading and layout are asynchronous, so every check polls until its condition
 * holds.
 */
package org.lansaza.lib.iconpicker

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.http.HttpClientModule
import org.lansaza.lib.extensions.encodeBase64
import org.lansaza.lib.iconpicker.data.IconCollectionId
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.iconpicker.icon.ui.IconPickerEvent
import org.lansaza.lib.iconpicker.icon.ui.iconPickerScreen
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.lansaza.lib.iconpicker.pack.ui.CollectionPickerAction
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerScreen
import org.lansaza.lib.theme.AppTheme
import org.lansaza.storage.FileStorage
import org.lansaza.await
import org.lansaza.waitUntil
import org.lansaza.wallpaper.WpApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel as IconViewModel
import org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel as PackViewModel

/**
 * Tests that need the program's own application and its picker activity override this with WpApp.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconPickerScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A single square path filling the 24x24 box, used as every icon's body so that encoded
     * results can be compared exactly.
     */
    private val svg = """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 24 24"><path fill="currentColor" d="M0 0h24v24H0z"/></svg>"""

    /** Iconify-like repository with one collection, "mdi", of two icons. */
    private val repository = object : IconRepository {
        // It declares 2 icons, which matches the two names that loadIconSet returns.
        private val info = IconCollectionInfo("mdi", "Material Design Icons", 2, listOf("home"), source = IconCollectionSource.ICONIFY)
        // Any id other than "mdi" gives null.
        override suspend fun getIconSet(str: String): IconCollectionInfo? = info.takeIf { str == "mdi" }
        override suspend fun getIconSets(): Map<String, IconCollectionInfo> = mapOf("mdi" to info)
        // Ignores its argument and always returns "home" and "star" as uncategorized icons.
        override suspend fun loadIconSet(str: String) = IconCollectionIcons("mdi", 2, uncategorized = listOf("home", "star"))
        // Builds each requested name from the same SVG, so every icon on a page has data and a
        // label.
        override suspend fun loadIcons(str: String, list: List<String>, iconConfiguration: IconConfiguration) =
            list.map { IconData.createFromSvg("mdi", it, iconConfiguration, svg) }
    }

    /**
     * Searches depth first from this view for the first view, itself included, that is a Compose
     * root exposing semantics. It returns null if the tree holds none.
     */
    private fun View.composeRoot(): ViewRootForTest? =
        this as? ViewRootForTest ?: (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() }
        }

    /** Shows [content] and clicks the first clickable element that reads [text]. */
    private fun clickText(text: String, content: @Composable () -> Unit) {
        // A bare activity is built and brought to the resumed state so that setContent has a host.
        // AppTheme lets the themed composables resolve their colors.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { content() } }
        // Waits until a matching node appears, then clicks it by invoking its OnClick semantics
        // action directly. The !! holds because clickable only returns nodes that have that
        // action.
        await { clickable(activity, text) }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The first clickable element of [activity] that reads [text], if shown. */
    private fun clickable(activity: Activity, text: String) =
        activity.window.decorView.composeRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
            ?.firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            }

    /** Opens the pack picker as the editor's icon pack row does, for [space]. */
    private fun openPackPicker(space: PresetSpace): Activity {
        // The action string and the space extra match what the editor sends. setPackage limits
        // resolution to this app.
        val intent = Intent("org.lansaza.DIALOG_ICON_PACK_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space.toString())
        // The activity class is taken from the intent match, so the test fails with a null pointer
        // if no activity declares this action.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // The class comes from a name string, so the cast to an Activity class cannot be checked
        // at compile time.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun theIconPickerShowsTheCollectionAndAClickReturnsTheIcon() {
        // Labels are turned on so that each icon shows its name as text, which clickText needs in
        // order to find "star".
        runBlocking { IconPickerSettings.getInstance(app).setShowLabels(true) }
        val viewModel = IconViewModel(app, IconPickerSettings.getInstance(app))
        viewModel.setCollection(IconCollectionId.IconifyCollectionId("mdi"), repository)
        clickText("star") { iconPickerScreen(viewModel = viewModel) }
        // The selection carries the icon name, a '#', and the Base64 of the SVG that loadIcons
        // returned.
        assertEquals(IconPickerEvent.OnIconSelected("star#" + svg.encodeBase64()), await { viewModel.selectedItemFlow.value })
    }

    @Test
    fun thePackPickerListsTheCollectionsAndAClickReturnsItsUri() {
        val space = PresetSpace(PresetVariant.widget, 5)
        val viewModel = PackViewModel(
            app,
            SavedStateHandle(mapOf("kustom.extra.SPACE_ID" to space.toString())),
            IconPackSettings.getInstance(app),
        )
        // The repository is passed in directly, so the only listed pack comes from it.
        viewModel.updateConfiguration(IconConfiguration(), listOf(repository))
        clickText("Material Design Icons") { IconPackPickerScreen(viewModel = viewModel) }
        // The URI carries the collection id as its host and the display name as a percent-encoded
        // query, with the space becoming %20.
        assertEquals(
            CollectionPickerAction.OnCollectionSelected(IconCollectionSource.ICONIFY, "iconify://mdi?name=Material%20Design%20Icons"),
            await { viewModel.events.value },
        )
    }

    @Test
    @Config(application = WpApp::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePackPickerListsAFontPackOfTheSpaceOnItsFirstOpeningAndReturnsItsFile() {
        // Space 6 is used only here among these tests, so its icons folder holds just the files
        // written below.
        val space = PresetSpace(PresetVariant.wallpaper, 6)
        val icons = FileStorage.create(space).getIconsDir(app)
        // A real TTF from the module's resources, found relative to the directory the tests run
        // in.
        val font = File("src/main/res/font/ibm_plex_sans_400_regular.ttf")
        font.copyTo(File(icons, "glyphs.ttf"), true)
        // A minimal glyph map naming one icon "a" at code 65, written beside the font under the
        // same base name.
        val json = File(icons, "glyphs.json").apply {
            writeText("""{"icons":[{"icon":{"tags":[]},"properties":{"name":"a","code":65}}]}""")
        }
        val activity = openPackPicker(space)

        // Listed beside the bundled pack, with no filter or search changed
        val pack = await { clickable(activity, "Glyphs")?.takeIf { clickable(activity, "Material") != null } }
        // Clicks the font pack's row once both it and the bundled pack are listed.
        pack.config[SemanticsActions.OnClick].action!!.invoke()

        // Picking a pack finishes the activity, and waiting for isFinishing makes sure the result
        // intent has been set.
        await { activity.isFinishing.takeIf { it } }
        assertEquals(
            "kfile://org.lansaza.space.${space.folderName}/icons/glyphs.ttf",
            shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"),
        )
        // Files already in the space's icons folder must stay byte for byte the same after the
        // pick, and so must the JSON below.
        assertArrayEquals(font.readBytes(), File(icons, "glyphs.ttf").readBytes())
        assertEquals(json.readText(), File(icons, "glyphs.json").readText())
    }

    @Test
    @Config(application = WpApp::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePackPickerListsThePacksOfBothSourcesOnItsFirstOpening() {
        // Serves the collection list and the icon payloads that the picker requests over HTTP.
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            // Builds one collection's metadata JSON with the given display name and sample icon
            // names.
            fun set(name: String, samples: String) = """{"name":"$name","total":3,"author":{"name":"a","url":"u"},
                "license":{"name":"MIT","url":"u"},"samples":[$samples],"height":24,"category":"General","palette":false}"""
            // The body of one icon, reused for every icon in the payload.
            val path = """{"body":"<path d='M0 0h9v9H0z'/>"}"""

            // Routing looks only at the path. "/collections" answers with two packs, and every
            // other path answers with one icon set holding a, b and c.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/collections" -> MockResponse()
                    .setBody("""{"pkx":${set("Pk Shapes", "\"a\",\"b\",\"c\"")},"yo":${set("Yet Other", "\"a\"")}}""")
                // The icons answer late, so the list is laid out while its first page is still loading.
                else -> MockResponse().setBodyDelay(500, TimeUnit.MILLISECONDS)
                    .setBody("""{"prefix":"p","width":24,"height":24,"icons":{"a":$path,"b":$path,"c":$path}}""")
            }
        }
        // Every request of the program's HTTP client, Iconify's included, goes to the local server, path kept.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url
            // Only the host changes; path and query are kept. For example, "/collections?x=1" on
            // any host becomes "/collections?x=1" on the mock server.
            chain.proceed(chain.request().newBuilder().url(server.url(url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: ""))).build())
        }.build()
        // The shared client is replaced through reflection on its field. It is set back to null in
        // the finally block so that later tests do not inherit the redirect.
        val field = HttpClientModule::class.java.getDeclaredField("client").apply { isAccessible = true }
        field.set(HttpClientModule, client)
        try {
            val activity = openPackPicker(PresetSpace(PresetVariant.wallpaper, 7))
            // The text shown when no pack matches.
            val noResults = app.getString(org.lansaza.lib.R.string.error_no_results)
            waitUntil("the packs of both sources listed") {
                // "Material" is the bundled pack and the other two come from the mock server, so
                // three clickable rows mean that both sources have loaded.
                val rows = listOf("Pk Shapes", "Yet Other", "Material").filter { clickable(activity, it) != null }
                // Until the rows come, the list's place shows that it loads (or that nothing matches), never nothing.
                val nodes = activity.window.decorView.composeRoot()!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                // This is checked on every poll. If the list area ever shows no rows, no progress
                // indicator and no no-results text, the test fails at once.
                assertTrue("the list's place shows nothing", rows.isNotEmpty() || nodes.any {
                    it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null ||
                        it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == noResults } == true
                })
                // Returning true ends the wait.
                rows.size == 3
            }
        } finally {
            // Runs even when the test fails. Shutting down the server releases its port and
            // threads.
            field.set(HttpClientModule, null)
            server.shutdown()
        }
    }
}
