/*
 * Loads an image from a content Uri into UI state and writes a cropped bitmap back to that same
 * Uri. loadImage decodes off the main thread, remembers the Uri and publishes the bitmap through
 * uiState. saveBitmap needs that remembered Uri, so loadImage must run first. Results and failures
 * reach the screen as events on a separate flow, while dismissError prunes error messages from the
 * state.
 */
package org.lansaza.lib.bitmapcrop.ui

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.ErrorMessageHandler
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

private const val DEFAULT_COMPRESS_QUALITY = 100

@HiltViewModel
internal class BitmapCropViewModel @Inject constructor(
    application: Application,
) : AndroidViewModel(application), ErrorMessageHandler {
    private val uiStateFlow = MutableStateFlow(BitmapCropUIState())
    val uiState: StateFlow<BitmapCropUIState> = uiStateFlow.asStateFlow()

    /**
     * Holds only the latest event, not a queue. StateFlow ignores an assignment equal to the
     * current value, so the same OnError message twice in a row is delivered once.
     */
    private val eventFlow = MutableStateFlow<BitmapCropUiEvent?>(null)
    val events: StateFlow<BitmapCropUiEvent?> = eventFlow.asStateFlow()

    /**
     * Set by loadImage before decoding, so it stays set even when decoding fails, and saveBitmap
     * then writes to it.
     */
    private var selectedUri: Uri? = null

    /**
     * Removes every message with the given id; an unknown id leaves the list unchanged.
     */
    override fun dismissError(id: Long) {
        uiStateFlow.update { state ->
            state.copy(
                errorMessages = state.errorMessages.filter { it.id != id }
            )
        }
    }

    fun cancel(): Job = viewModelScope.launch {
        eventFlow.emit(BitmapCropUiEvent.OnCancel)
    }

    fun saveBitmap(bitmap: Bitmap): Job = viewModelScope.launch(Dispatchers.IO) {
        selectedUri?.let { uri ->
            try {
                // Mode "w" opens the loaded Uri for writing, so the cropped image goes back where
                // it came from.
                val outputStream = getApplication<Application>().contentResolver.openOutputStream(uri, "w")
                // use closes the stream after compression; PNG is lossless, so the quality
                // argument has no effect.
                outputStream?.use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_COMPRESS_QUALITY, stream)
                }
                eventFlow.value = BitmapCropUiEvent.OnSelectUri(uri)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(logTag(), "Error saving bitmap", e)
                eventFlow.value = BitmapCropUiEvent.OnError("Error saving bitmap")
            }
        } ?: run {
            eventFlow.value = BitmapCropUiEvent.OnError("No image selected")
        }
    }

    fun loadFromUriString(uriString: String): Job = viewModelScope.launch(Dispatchers.IO) {
    }

    fun loadImage(uri: Uri?): Job = viewModelScope.launch(Dispatchers.IO) {
        if (uri == null) {
            eventFlow.value = BitmapCropUiEvent.OnError("No image selected")
        } else {
            selectedUri = uri
            try {
                val context: Context = getApplication()
                val bitmap = decodeBitmapFromUri(context, uri)
                // State is updated on the main thread once decoding is done
                launch(Dispatchers.Main) {
                    uiStateFlow.update {
                        it.copy(bitmap = bitmap)
                    }
                }
            } catch (e: Exception) {
                AppLog.errorWithThrowable(logTag(), "Error loading image", e)
                eventFlow.value = BitmapCropUiEvent.OnError("Error loading image")
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun decodeBitmapFromUri(
        context: Context,
        uri: Uri
    ): Bitmap {
        // Below API 28 ImageDecoder is unavailable, so the deprecated MediaStore call decodes
        // instead; decoding errors from either path propagate to loadImage's catch.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
        } else {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(source)
        }
    }
}
