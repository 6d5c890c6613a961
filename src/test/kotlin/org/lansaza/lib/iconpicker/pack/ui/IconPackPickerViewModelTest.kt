/*
 * Tests how the pack picker view model saves a chosen collection for a space. A storage font pack
 * is copied with its JSON into that space's icons folder and reported as a kfile URI, and without
 * a space id the save reports an error. A local await drains the main looper while polling for the
 * event.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.lansaza.storage.FileStorage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IconPackPickerViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Widget space 4 is not used by the other tests here, so its folder starts without these
     * files.
     */
    private val space = PresetSpace(PresetVariant.widget, 4)

    /**
     * The extras become the saved state the view model reads, as an activity's intent extras
     * would.
     */
    private fun viewModel(vararg extras: Pair<String, String>) =
        IconPickerViewModel(app, SavedStateHandle(mapOf(*extras)), IconPackSettings.getInstance(app))

    private fun <T> await(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun aFontPackIsCopiedWithItsJsonIntoTheSpaceIcons() {
        val dir = File(app.cacheDir, "packs").apply { mkdirs() }
        // Two arbitrary bytes are enough to check that the copy is exact.
        val font = File(dir, "glyphs.ttf").apply { writeBytes(byteArrayOf(7, 8)) }
        // The JSON shares the font's base name, and the test expects it to be copied along with
        // the font.
        File(dir, "glyphs.json").writeText("{}")
        val vm = viewModel("kustom.extra.SPACE_ID" to space.toString())
        // The collection id is the font's file URI.
        val info = IconCollectionInfo(Uri.fromFile(font).toString(), "Glyphs", 2, emptyList(), source = IconCollectionSource.STORAGE)
        vm.saveIconCollection(IconCollectionSource.STORAGE, info)
        assertEquals(
            CollectionPickerAction.OnCollectionSelected(
                IconCollectionSource.STORAGE,
                "kfile://org.lansaza.space.${space.folderName}/icons/glyphs.ttf",
            ),
            await { vm.events.value },
        )
        val icons = FileStorage.create(space).getIconsDir(app)
        assertEquals(listOf<Byte>(7, 8), File(icons, "glyphs.ttf").readBytes().toList())
        assertEquals("{}", File(icons, "glyphs.json").readText())
    }

    @Test
    fun withoutASpaceNothingIsSaved() {
        val vm = viewModel()
        val info = IconCollectionInfo("mdi", "Material Design Icons", 10, emptyList(), source = IconCollectionSource.ICONIFY)
        vm.saveIconCollection(IconCollectionSource.ICONIFY, info)
        // With no "kustom.extra.SPACE_ID" extra, the save stops with an error event.
        assertEquals(CollectionPickerAction.OnError("No space ID found"), await { vm.events.value })
    }
}
