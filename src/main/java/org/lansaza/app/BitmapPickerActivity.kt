/*
 * Hosts a transparent activity that turns the picker mode and file path from its intent into a
 * flow of picker events from BitmapPickerViewModel. Each event leads to one step: a system content
 * picker filtered by MIME type, an in-app edit or crop screen working on a temporary copy, or a
 * finish with or without a result. Picker and editor results both return through one launcher to
 * onPickerResult, which hands a chosen URI back to the view model for import. An ImageStored event
 * ends the flow by returning a kfile URI built from the stored file name and its preset space.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.bitmappicker.ui.BitmapPickerViewModel
import org.lansaza.lib.bitmappicker.ui.ImagePickerEvent
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast

/**
 * Activity hosting the bitmap picker together with the image editor / crop flows.
 *
 * Reads the extras `org.lansaza.extra.BITMAP_PICKER_MODE` and
 * `org.lansaza.extra.BITMAP_PICKER_FILE_PATH`.
 *
 * On success sets `RESULT_OK` with a `kfile://` URI in `org.lansaza.extra.VALUE_PICKER_RESULT`.
 * On cancel or error sets `RESULT_CANCELED`.
 */
@AndroidEntryPoint
class BitmapPickerActivity : BitmapPickerActivityHiltBase() {

    private val viewModel by viewModels<BitmapPickerViewModel>()

    override val settingsName = "bitmap_picker"

    private lateinit var uriLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the activity window transparent
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Registered in onCreate because activity result launchers must be registered before the
        // activity reaches STARTED; the content picker and the editor both share this one launcher
        // and callback.
        uriLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPickerResult(result) }

        // The collector runs while the activity is at least CREATED, and every event maps to
        // exactly one action; a null value in the mode flow is ignored.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.mode.collect { event ->
                    when (event) {
                        is ImagePickerEvent.PickImage -> launchContentPicker(rasterMimeTypes)
                        is ImagePickerEvent.PickVector -> launchContentPicker(svgMimeTypes)
                        is ImagePickerEvent.PickVideo -> launchContentPicker(gifMimeTypes)
                        is ImagePickerEvent.EditImage -> launchEditor(event.file)
                        is ImagePickerEvent.CropImage -> launchEditor(event.file, crop = true)
                        is ImagePickerEvent.ImageStored -> finishWithValue(event.fileName, event.spaceId)
                        is ImagePickerEvent.Cancel -> cancel()
                        is ImagePickerEvent.Error -> showErrorAndFinish("Error: ${event.message}")
                        null -> Unit
                    }
                }
            }
        }
        // Passes both extras as they are, possibly null, so the view model decides which first
        // event to emit.
        viewModel.setMode(
            mode = intent.getStringExtra("org.lansaza.extra.BITMAP_PICKER_MODE"),
            filePath = intent.getStringExtra("org.lansaza.extra.BITMAP_PICKER_FILE_PATH"),
        )
    }

    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Logs the message, then shows it as a toast, and always finishes with RESULT_CANCELED, so the
     * caller gets no result extra.
     */
    private fun showErrorAndFinish(message: String) {
        AppLog.e(this.logTag(), message)
        setResult(Activity.RESULT_CANCELED)
        this.postToast(message)
        finish()
    }

    /**
     * Any non-OK result code from the picker or the editor cancels the whole activity; an OK
     * result without a data URI is reported as an error instead.
     */
    private fun onPickerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val uri: Uri? = result.data?.data
            if (uri != null) {
                viewModel.importUri(uri)
            } else {
                showErrorAndFinish("No image selected")
            }
            return
        }
        cancel()
    }

    private fun finishWithValue(storedPath: String, space: PresetSpace) {
        val kfileUri = buildKfileUri(storedPath, space)
        val intent = Intent().apply {
            putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", kfileUri)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The source file is never given to the editor directly; it is first copied into a new
     * PNG-suffixed temp file in cacheDir.
     */
    private fun launchEditor(file: File, crop: Boolean = false) {
        val tempFile = File.createTempFile("edit", ".png", cacheDir)
        file.copyTo(tempFile, overwrite = true)
        // The editor receives the same content URI as its data and as EXTRA_OUTPUT, so it reads
        // and writes the one temporary copy.
        val outputUri = FileProvider.getUriForFile(
            this,
            BuildEnv.fileProviderAuthority(this),
            tempFile,
        )
        val launchIntent = Intent(if (crop) "org.lansaza.DIALOG_BITMAP_CROP" else Intent.ACTION_EDIT).apply {
            setDataAndType(outputUri, "image/*")
            // Restricting the intent to this package keeps the edit or crop action inside this
            // app; the grant flags let that screen read and write the FileProvider URI.
            setPackage(this@BitmapPickerActivity.packageName)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        }
        uriLauncher.launch(launchIntent)
    }

    private fun launchContentPicker(mimeTypes: Array<String>) {
        val launchIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        uriLauncher.launch(launchIntent)
    }

    /**
     * encodedPath inserts storedPath without escaping, so any reserved characters in the name
     * appear verbatim in the resulting URI.
     */
    private fun buildKfileUri(storedPath: String, space: PresetSpace): String =
        Uri.Builder()
            .scheme("kfile")
            .authority("org.lansaza.space.${space.folderName}")
            .encodedPath("bitmaps/$storedPath")
            .build()
            .toString()

    companion object {
        val svgMimeTypes = arrayOf("image/svg+xml")

        val rasterMimeTypes =
            arrayOf(
                "image/jpeg",
                "image/png",
                "image/gif",
                "image/webp",
                "image/bmp",
                "image/heif",
            )

        val gifMimeTypes =
            arrayOf(
                "image/gif",
            )
    }
}
