/*
 * Drives the loader's search screen over presets written with PresetArchives into a cache storage
 * folder. Each search types into the debounced field, then moves the main looper's clock past the
 * debounce. The tests check either the result returned when an entry is picked or the list items a
 * search shows.
 */
package org.lansaza.app

import android.app.Activity
import android.content.ComponentName
import android.os.Looper
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.lib.loader.PresetArchives
import org.lansaza.lib.loader.TestDocumentsProvider
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.model.LoaderListAdapter
import org.lansaza.lib.loader.data.PackLicense
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.services.CoreService
import org.lansaza.lib.widget.DebouncedEditText
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoaderSearchActivityTest {

    @Test
    fun aPresetFoundByTextGoesBackToTheLoader() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        PresetArchives.write(File(root, "wallpapers/clock.klwp"), "Clock")
        // A licensed FolderPack over the root's wallpapers folder. The refresh filter takes only
        // names ending in .klwp, so pack.items holds clock alone.
        val pack = FolderPack(DocumentFile.fromFile(root), "wallpapers", null, PackLicense(true))
        pack.refresh(app, object : PackLoader.StringFilter {
            override fun accept(value: String) = value.endsWith(".klwp")
        })

        val intent = LoaderSearchActivity.createIntent(PresetVariant.wallpaper, app.packageName)
        val activity = Robolectric.buildActivity(LoaderSearchActivity::class.java, intent).setup().get()
        activity.findViewById<DebouncedEditText>(R.id.loader_search).setText("clock")
        // Moves the main looper's clock 300 ms ahead, so the debounced text change is handled
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        // The pick goes straight through onEntryClicked with the pack's item instead of a tapped
        // card; single fails unless the refresh found exactly one preset.
        activity.onEntryClicked(pack.items.single())

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The search screen answers with the preset's kfile URI under the same extra the loader
        // reads.
        assertEquals(
            "kfile://org.lansaza.sdcard.000/wallpapers/clock.klwp",
            shadowOf(activity).resultIntent.getStringExtra("kustom.extra.PRESET_URI")
        )
    }

    @Test
    fun aWordOfAPresetsTitleOrDescriptionFindsItAndAnUnknownWordNothing() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val root = File(app.cacheDir, "storage").apply { deleteRecursively() }
        PresetArchives.write(File(root, "wallpapers/view.klwp"), "Clock Tower", description = "The harbour at night")
        // Here the presets are reached as storage through the test documents provider, not through
        // a FolderPack built by hand.
        TestDocumentsProvider.useAsStorage(app, root)

        val intent = LoaderSearchActivity.createIntent(PresetVariant.wallpaper, app.packageName)
        val activity = Robolectric.buildActivity(LoaderSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // Types the text, lets the debounce run, and waits through showCard for a card that
        // matches shows. It returns all the adapter's items so the caller can check the whole
        // list.
        fun search(text: String, shows: (LoaderItem) -> Boolean): List<LoaderItem> {
            activity.findViewById<DebouncedEditText>(R.id.loader_search).setText(text)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            LoaderActivityTest.showCard(list, shows)
            return (list.adapter as LoaderListAdapter).items
        }

        // tower is a word of the title Clock Tower, and the search matches it whatever its letter
        // case.
        assertEquals("Clock Tower", search("tower") { it is PackFile }.filterIsInstance<PackFile>().single().getTitle(app))
        val empty = search("zebra") { it is EmptyListItemEntry }
        // A word in no preset leaves one empty-list item whose title resource reads Nothing found.
        assertEquals(listOf("Nothing found"), empty.filterIsInstance<EmptyListItemEntry>().map { app.getString(it.titleRes) })
        assertTrue(empty.none { it is PackFile })
        // harbour appears only in the description, and it still finds exactly one preset.
        assertEquals(1, search("harbour") { it is PackFile }.count { it is PackFile })
    }
}
