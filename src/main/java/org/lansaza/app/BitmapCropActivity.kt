/*
 * Hosts an image-cropping screen for a caller that expects a result. The view model loads the
 * image from the launching intent's data Uri, and its UI events become activity results. A
 * selected Uri finishes with RESULT_OK carrying that Uri, while cancel or error finishes with
 * RESULT_CANCELED, showing a toast with the error message first.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.lansaza.lib.bitmapcrop.ui.BitmapCropUI
import org.lansaza.lib.bitmapcrop.ui.BitmapCropUiEvent
import org.lansaza.lib.bitmapcrop.ui.BitmapCropViewModel
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme

@AndroidEntryPoint
class BitmapCropActivity : BitmapCropActivityHiltBase() {

    private val viewModel: BitmapCropViewModel by viewModels()

    override val settingsName: String
        get() = "bitmap_crop"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Events are collected only while the activity is at least STARTED; collection is
        // cancelled on stop and relaunched on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        is BitmapCropUiEvent.OnCancel -> finishWithMessage(null)
                        is BitmapCropUiEvent.OnError -> finishWithMessage(event.message)
                        is BitmapCropUiEvent.OnSelectUri -> setResultUri(event.uri)
                        // A null event is ignored, leaving the activity open.
                        null -> {}
                    }
                }
            }
        }
        viewModel.loadImage(intent.data)

        setContent {
            ThemedContent()
        }
    }

    @Composable
    private fun ThemedContent() {
        // Falls back to Theme.DARK_NEW when currentTheme is null.
        AppTheme(currentTheme ?: Theme.DARK_NEW) {
            CropContent()
        }
    }

    @Composable
    private fun CropContent() {
        BitmapCropUI(viewModel)
    }

    /**
     * The uri may be null, in which case RESULT_OK is returned with an Intent carrying no data.
     */
    private fun setResultUri(uri: Uri?) {
        val intent = Intent().apply {
            data = uri
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Cancel passes null, so only errors show a toast; neither case attaches a result Intent.
     */
    private fun finishWithMessage(text: String?) {
        if (text != null) {
            this.postToast(text)
        }
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
