/*
 * Drives the crop screen from start to finish. The test writes a 40x30 PNG to the cache and loads
 * it into a BitmapCropViewModel, then renders BitmapCropUI in a ComponentActivity. It finds the
 * confirm control through Compose semantics and clicks it. It then expects OnSelectUri for the
 * same Uri and a file that still decodes at 40x30, so saving from the screen writes the image back
 * to the Uri it was read from.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.theme.AppTheme
import org.lansaza.await
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes Bitmap compress and decode real PNG data, which the size checks
 * depend on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BitmapCropScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search of the view tree for the first view that is a Compose root. Returns null
     * if there is none; the decor view holds the compose view somewhere below it.
     */
    private fun View.composeRoot(): ViewRootForTest? =
        this as? ViewRootForTest ?: (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).composeRoot() }
        }

    @Test
    fun savingFromTheCropScreenWritesThePngBackToItsUri() {
        val file = File(app.cacheDir, "crop.png")
        file.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val uri = Uri.fromFile(file)
        val viewModel = BitmapCropViewModel(app)
        viewModel.loadImage(uri)
        // Waits until the view model has decoded the bitmap, so the screen starts with an image to
        // save.
        await { viewModel.uiState.value.bitmap }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { AppTheme { BitmapCropUI(viewModel) } }

        val ok = app.getString(android.R.string.ok)
        // Retried until composition has run and a node exists whose merged content description
        // contains the platform's OK text. Merging lets a label on a child count for its clickable
        // parent.
        val save = await {
            activity.window.decorView.composeRoot()?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
                ?.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(ok) == true }
        }
        // Runs the node's click action directly instead of sending a touch event; if the node has
        // no OnClick, this throws.
        save.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(BitmapCropUiEvent.OnSelectUri(uri), await { viewModel.events.value })
        val written = BitmapFactory.decodeFile(file.path)
        assertEquals(40, written.width)
        assertEquals(30, written.height)
    }
}
