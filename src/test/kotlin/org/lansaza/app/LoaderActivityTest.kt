/*
 * Exercises the preset loader and the screens it hands off to: opening a passed preset in the
 * editor, tapping a storage preset card as a licensed or free user, answering an automation
 * plug-in, creating a blank preset and backing out, and listing a pack app's sub-folder.
 * tapStoragePreset writes one preset archive into a storage folder served through
 * TestDocumentsProvider, opens the loader, sets the licence, switches to the library tab and taps
 * the storage card. showCard waits for the adapter to hold a matching item and lays the list out
 * so its view holder exists. Every test refuses binding of CoreService, either directly or through
 * tapStoragePreset.
 */
package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.billing.LicenseState
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KFile
import org.lansaza.lib.R
import org.lansaza.lib.editor.EditorActivity
import org.lansaza.lib.editor.EditorPresetState
import org.lansaza.lib.editor.PresetEditor
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.data.PackItem
import org.lansaza.lib.loader.data.PackPresetEntry
import org.lansaza.lib.loader.model.LoaderListAdapter
import org.lansaza.lib.services.CoreService
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

    @Test
    fun theWallpaperLoaderShowsItsTabsAndOpensThePassedPresetInTheEditorOfItsSpace() {
        val app = RuntimeEnvironment.getApplication()
        // Binding CoreService is refused, so the loader runs without that service.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val space = PresetSpace(PresetVariant.wallpaper, 0).toUri().toString()
        val preset = "kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp"
        val intent = Intent("org.lansaza.APP_LOADER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space)
            .putExtra("kustom.extra.PRESET_URI", preset)

        val activity = Robolectric.buildActivity(LoaderActivity::class.java, intent).setup().get()
        // Idling lets work posted during setup run before the tabs and the started intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        // Wallpapers keep no preset backups: the backups tab is taken away
        val tabs = activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).menu
        // Only explore and library are left for a wallpaper space; a backups item would make this
        // list three long.
        assertEquals(
            listOf(R.id.filter_action_explore, R.id.filter_action_library),
            (0 until tabs.size()).map { tabs.getItem(it).itemId }
        )
        // A passed preset URI makes the loader start the editor at once, with the same preset and
        // space strings it was given.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", started.action)
        assertEquals(preset, started.getStringExtra("kustom.extra.PRESET_URI"))
        assertEquals(space, started.getStringExtra("kustom.extra.SPACE_ID"))
    }

    companion object {
        /** The loader's own intent for the first wallpaper space */
        fun loaderIntent(): Intent = Intent("org.lansaza.APP_LOADER").setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra("kustom.extra.SPACE_ID", PresetSpace(PresetVariant.wallpaper, 0).toUri().toString())

        /**
         * Taps the first storage preset card of the library tab of the loader [intent] opens, for a
         * licensed or a free user; [caller] is the screen that waits for the loader's result.
         */
        fun tapStoragePreset(licensed: Boolean, intent: Intent = loaderIntent(), caller: ComponentName? = null): Pair<Activity, File> {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // The folder is deleted first, so the archive written next is the only file in it.
            val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
            val preset = PresetArchives.write(File(root, "wallpapers/clock.klwp"), "Clock")
            // Makes the app's storage resolve to root through the test documents provider, so the
            // library lists the archive as a storage preset.
            TestDocumentsProvider.useAsStorage(app, root)
            val controller = Robolectric.buildActivity(LoaderActivity::class.java, intent)
            // The caller is set on the shadow before setup runs the activity's creation, so it is
            // in place when the loader starts. This is why the controller is built before setup is
            // called.
            caller?.let { shadowOf(controller.get()).setCallingActivity(it) }
            val activity = controller.setup().get()
            // Storage packs require pro: the billing manager reports the user's licence
            activity.onLicenseStateChanged(if (licensed) LicenseState.LICENSED else LicenseState.NOT_LICENSED, false)

            activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId =
                R.id.filter_action_library
            val list = activity.findViewById<RecyclerView>(R.id.listview)
            // The PackFile card is the storage preset. The tap goes to the editor or the pay wall
            // depending on the licence set above.
            showCard(list) { it is PackFile }.performClick()
            // Returns the loader and the written archive, so tests can check the started intent
            // and the bytes behind it.
            return activity to preset
        }

        /** Waits for the loader's list to hold a card of an item that [matches], and lays it out */
        fun showCard(list: RecyclerView, matches: (LoaderItem) -> Boolean): android.view.View {
            var position = -1
            // The matching position is recorded inside the condition, so it is the index found at
            // the moment the wait succeeds.
            waitUntil("a card of the item") { (list.adapter as LoaderListAdapter).items.indexOfFirst(matches).also { position = it } >= 0 }
            // Measuring with unspecified specs (0), then laying out in a fixed 1080 by 4000 box,
            // makes the RecyclerView bind holders for items within that height. Without this
            // layout, findViewHolderForAdapterPosition gives null and the !! throws; a card placed
            // below 4000 px would also give null.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 4000)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
    }

    @Test
    fun tappingAStoragePresetCardOpensItInTheEditorOfTheSpace() {
        val (activity, preset) = tapStoragePreset(licensed = true)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", started.action)
        assertEquals(PresetSpace(PresetVariant.wallpaper, 0).toUri().toString(), started.getStringExtra("kustom.extra.SPACE_ID"))
        // The editor loads kfile uris: this one reads the tapped preset from the storage folder
        val uri = started.getStringExtra("kustom.extra.PRESET_URI")
        assertEquals("kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp", uri)
        // Opening the URI through KFile and comparing its bytes with the written archive shows
        // that the URI reaches the very file that was tapped.
        val read = KFile.KFileBuilder(uri).build().openStream(activity).stream.use { it.readBytes() }
        assertArrayEquals(preset.readBytes(), read)
    }

    @Test
    fun aFreeUserTappingAProPresetGetsThePayWallNotTheEditor() {
        val (activity, _) = tapStoragePreset(licensed = false)

        // For a free user the pro storage card starts the pay wall instead of the editor.
        val payWallIntent = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.APP_PAY_WALL", payWallIntent.action)

        // Buying with no Play services (as here) leaves the user unpaid
        val payWall = Robolectric.buildActivity(PayWallActivity::class.java, payWallIntent).setup().get()
        payWall.findViewById<View>(R.id.paywall_continue).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The loader tells why no purchase started, and the storage preset is still locked
        assertEquals(activity.getString(R.string.dialog_gopro_inapp_failed), ShadowToast.getTextOfLatestToast())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // Tapping the same card again still leads to the pay wall, since the licence has not
        // changed.
        val position = (list.adapter as LoaderListAdapter).items.indexOfFirst { it is PackFile }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertEquals("org.lansaza.APP_PAY_WALL", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theAutomationPlugInGetsThePresetTappedInTheLoader() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app.packageName)
        val plugin = Robolectric.buildActivity(TaskerLoadPresetActionActivity::class.java, intent).setup().get()
        // The plug-in screen starts the loader for a result as soon as it is set up; its request
        // intent becomes the loader's own intent.
        val request = shadowOf(plugin).nextStartedActivityForResult.intent
        // Naming the plug-in as the caller makes the loader answer with a result instead of
        // opening the editor.
        val (loader, _) = tapStoragePreset(licensed = true, intent = Intent(request), caller = ComponentName(plugin, TaskerLoadPresetActionActivity::class.java))
        // Passes the loader's result code and intent back to the plug-in, as the system would when
        // the loader finishes.
        shadowOf(plugin).receiveResult(request, shadowOf(loader).resultCode, shadowOf(loader).resultIntent)

        assertEquals(Activity.RESULT_OK, shadowOf(plugin).resultCode)
        // The plug-in answers its host with the Locale bundle extra, which holds the tapped
        // preset's kfile URI under the preset key.
        val bundle = shadowOf(plugin).resultIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertEquals("kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp", bundle.getString("org.lansaza.tasker.PRESET"))
    }

    @Test
    fun createOpensTheEditorOnABlankPresetAndBackWithoutSavingKeepsTheSavedOne() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val saved = """{"preset_info":{"title":"Sunset"},"preset_root":{}}"""
        // The space's saved preset lives in the private config directory, under the space's
        // folderName.
        val config = File(app.getDir("config", Context.MODE_PRIVATE), PresetSpace(PresetVariant.wallpaper, 0).folderName)
        config.writeText(saved)
        // The wallpaper backdrop needs WallpaperManager.peekDrawable, which the host cannot run
        EditorPrefs.getInstance(app).setPreviewBg("ALPHA")
        val loader = Robolectric.buildActivity(LoaderActivity::class.java, loaderIntent()).setup().get()
        loader.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId = R.id.filter_action_library
        val header = showCard(loader.findViewById(R.id.listview)) { it is ActionHeaderEntry }
        // findViewsWithText collects the views showing "Create"; single fails if the header has
        // none or more than one.
        val create = ArrayList<android.view.View>().also { header.findViewsWithText(it, "Create", android.view.View.FIND_VIEWS_WITH_TEXT) }
        create.single().performClick()

        val states = java.util.concurrent.CopyOnWriteArrayList<EditorPresetState.State>()
        // The subscription starts before the editor is built, so no state is missed.
        // CopyOnWriteArrayList allows states to be appended from another thread while the wait
        // reads them.
        val watch = PresetEditor.getInstance(app).observeState().subscribe { states += it.state }
        val started = shadowOf(loader).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveActivity(started, 0)!!.activityInfo.name) as Class<Activity>
        val editor = Robolectric.buildActivity(type, started).setup().get() as EditorActivity
        // Only a PRESET_LOADED after a LOADING counts, so a loaded state from earlier does not
        // pass. For example, [PRESET_LOADED, LOADING, PRESET_LOADED] drops to [LOADING,
        // PRESET_LOADED] and passes, while [PRESET_LOADED] alone drops to an empty list and keeps
        // waiting.
        waitUntil("the new preset loaded") { EditorPresetState.State.PRESET_LOADED in states.dropWhile { it != EditorPresetState.State.LOADING } }
        shadowOf(Looper.getMainLooper()).idle()
        watch.dispose()
        // The blank preset has an empty title, unlike the saved "Sunset".
        assertEquals("", editor.preset!!.info.title)

        // Back offers to save the new preset; discarding it leaves the space's saved one
        editor.onBackPressed()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFinishing)
        // The config file still holds the saved JSON exactly, so discarding wrote nothing over it.
        assertEquals(saved, config.readText())
    }

    @Test
    fun thePackAppsSubFolderCardListsOnlyItsFoldersPresets() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        // Installs a pack app holding two presets, one in the wallpapers folder and one in its
        // night sub-folder.
        PresetArchives.installPackApp(app, "com.example.presets", "wallpapers/clock.klwp", "wallpapers/night/moon.klwp")
        val loader = Robolectric.buildActivity(LoaderActivity::class.java, loaderIntent()).setup().get()
        // The loader is marked licensed, so tapping the pack's cards is not sent to the pay wall.
        loader.onLicenseStateChanged(LicenseState.LICENSED, false)
        val list = loader.findViewById<RecyclerView>(R.id.listview)

        // The explore tab shows the pack's card and its folder's card
        showCard(list) { it is APKPresetPack && it.getPackageName() == "com.example.presets" && it.hasParent }.performClick()
        // A PackItem in the list shows that the folder's content has loaded.
        showCard(list) { it is PackItem }
        // Only moon is listed; clock, which sits in the parent folder, is not. The URI path's
        // leading slash is removed before comparing.
        assertEquals(
            listOf("wallpapers/night/moon.klwp"),
            (list.adapter as LoaderListAdapter).items.filterIsInstance<PackPresetEntry>().map { it.uri.path!!.removePrefix("/") }
        )
    }
}
