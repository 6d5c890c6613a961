/*
 * Tests the three outcomes of BitmapCropViewModel as seen in its events state: saving a cropped
 * bitmap over the loaded Uri, saving with nothing loaded, and cancelling. Loading and saving
 * finish later, so each step uses await until uiState or events is non-null before it asserts.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.await
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapCropViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun savesTheCroppedBitmapAsPngOverTheLoadedUri() {
        val file = File(app.cacheDir, "edit.png")
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val uri = Uri.fromFile(file)
        val viewModel = BitmapCropViewModel(app)
        viewModel.loadImage(uri)
        // The wait ends on either a loaded bitmap or an event, so a failed load does not wait
        // forever. The assert then uses that event's text as its message.
        await { viewModel.uiState.value.bitmap ?: viewModel.events.value }
        assertNotNull(viewModel.events.value?.toString(), viewModel.uiState.value.bitmap)

        // 3x2 differs from the 8x8 source, so the decoded size shows that the file now holds the
        // cropped bitmap and not the loaded one.
        val cropped = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        viewModel.saveBitmap(cropped)
        val event = await { viewModel.events.value }
        assertEquals(BitmapCropUiEvent.OnSelectUri(uri), event)
        val written = BitmapFactory.decodeFile(file.path)
        assertEquals(3, written.width)
        assertEquals(2, written.height)
    }

    @Test
    fun savingWithoutALoadedImageReportsAnError() {
        val viewModel = BitmapCropViewModel(app)
        viewModel.saveBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // With no Uri loaded, saving reports OnError with exactly this text.
        assertEquals(BitmapCropUiEvent.OnError("No image selected"), await { viewModel.events.value })
    }

    @Test
    fun cancelIsReported() {
        val viewModel = BitmapCropViewModel(app)
        viewModel.cancel()
        assertEquals(BitmapCropUiEvent.OnCancel, await { viewModel.events.value })
    }
}
