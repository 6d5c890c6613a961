/*
 * Tests BitmapPickerViewModel built with a SavedStateHandle that holds the preset space, in its
 * string form, under the space key. One test walks setMode through a valid mode, an edit of a
 * missing file and an unknown mode. The other imports a file Uri and checks that its bytes arrive
 * in that space's bitmaps directory.
 */
package org.lansaza.lib.bitmappicker.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.storage.FileStorage
import org.lansaza.await
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BitmapPickerViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val space = PresetSpace(PresetVariant.widget, 3)

    private fun viewModel() =
        BitmapPickerViewModel(app, SavedStateHandle(mapOf("kustom.extra.SPACE_ID" to space.toString())))

    @Test
    fun modesChooseWhatToPick() {
        val vm = viewModel()
        vm.setMode("PICK_VECTOR", null)
        assertEquals(ImagePickerEvent.PickVector, await { vm.mode.value })
        vm.setMode("edit", "/no/such/file.png")
        // Each wait filters for the state it expects, because mode keeps its last value until a
        // new one is set. Here the earlier PickVector value is skipped until the error appears.
        assertEquals(ImagePickerEvent.Error("Error updating mode"), await { vm.mode.value.takeIf { it is ImagePickerEvent.Error } })
        vm.setMode("bogus", null)
        // Waits for any value other than the previous error, because both results are Error states
        // that differ only in their message.
        assertEquals(ImagePickerEvent.Error("Invalid mode"), await { vm.mode.value.takeIf { it != ImagePickerEvent.Error("Error updating mode") } })
    }

    @Test
    fun importedContentIsCopiedIntoTheSpaceBitmaps() {
        // Three arbitrary bytes, not an image; the copy is compared byte for byte, so the import
        // must copy the content without decoding it.
        val source = File(app.cacheDir, "picked.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val vm = viewModel()
        vm.importUri(Uri.fromFile(source))
        val stored = await { vm.mode.value as? ImagePickerEvent.ImageStored }
        // The stored name must start with IMG, and the event must carry the same space the view
        // model was built with.
        assertTrue(stored.fileName.startsWith("IMG"))
        assertEquals(space, stored.spaceId)
        val copy = File(FileStorage.create(space).getBitmapsDir(app), stored.fileName)
        assertEquals(listOf<Byte>(1, 2, 3), copy.readBytes().toList())
    }
}
