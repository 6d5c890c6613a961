/*
 * Turns picker requests into ImagePickerEvent values on one state flow and copies picked content
 * into a bitmaps directory, reporting the outcome on that same flow. setMode maps a mode string to
 * the event the UI should act on. importUri names the file and hands a copy callback to saveFile,
 * which resolves the space storage and emits ImageStored or Error. Every public call launches its
 * own IO coroutine, so results arrive only through mode.
 */
package org.lansaza.lib.bitmappicker.ui

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.lansaza.config.KustomConstants
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.md5
import org.lansaza.storage.FileStorage

@HiltViewModel
class BitmapPickerViewModel @Inject constructor(
    application: Application,
    savedStateHandle: SavedStateHandle,
) :
    AndroidViewModel(application) {

    /**
     * Holds null until the first event; being a StateFlow, emitting a value equal to the current
     * one does not notify collectors again.
     */
    private val _mode = MutableStateFlow<ImagePickerEvent?>(null)
    val mode: StateFlow<ImagePickerEvent?> = _mode.asStateFlow()
    
    private val savedStateHandle: SavedStateHandle = savedStateHandle

    /**
     * Runs in its own coroutine, so the caller's Job does not wait for the write; the stream
     * closes even when write throws.
     */
    private fun saveFile(name: String, write: (FileOutputStream) -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        // A missing space ID stops here, before any file is created.
        val spaceId = savedStateHandle.get<String>("kustom.extra.SPACE_ID") 
        if (spaceId == null) {
            AppLog.error(logTag(), "No space ID found")
            _mode.emit(ImagePickerEvent.Error("No space ID found"))
            return@launch
        }
        val space = PresetSpace.parseUri(spaceId) 
        
        AppLog.info(logTag(), "Storing file on $space storage")

        // Opening an output stream truncates an existing file of the same name.
        val file = File(FileStorage.create(space).getBitmapsDir(getApplication()), name)
        try {
            file.outputStream().use { write(it) }
            AppLog.info(logTag(), "File saved as $name")
            _mode.emit(ImagePickerEvent.ImageStored(name, space))
        } catch (ex: Exception) {
            AppLog.e(logTag(), "Error saving file", ex)
            _mode.emit(ImagePickerEvent.Error("Error saving file"))
        }
    }

    fun importUri(uri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        AppLog.info(logTag(), "Saving URI: $uri")
        // The name comes from a hash of the URI string, so importing the same URI again writes
        // over the same file.
        val uriHash = "IMG" + uri.toString().md5()
        // Copies the picked content into the destination file
        saveFile(uriHash) { destination ->
            getApplication<Application>().contentResolver.openInputStream(uri)?.use { stream ->
                stream.copyTo(destination)
            }
        }
    }

    fun setMode(mode: String?, filePath: String?) = viewModelScope.launch(Dispatchers.IO) {
        // The whole lookup sits in the try, so each call emits exactly one event.
        _mode.emit(try {
            // The mode is lowercased before matching; a null mode yields null here.
            when (mode?.lowercase()) {
            KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction.PickImage.value -> ImagePickerEvent.PickImage
            KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction.PickVector.value -> ImagePickerEvent.PickVector
            KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction.PickVideo.value -> ImagePickerEvent.PickVideo
            // A null path or a file that does not exist throws, which the catch below turns into a
            // generic Error.
            KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction.EditImage.value -> ImagePickerEvent.EditImage(filePath?.let { File(it) }?.takeIf { it.exists() } ?: throw IllegalArgumentException("No file path provided"))
            KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction.CropImage.value -> ImagePickerEvent.CropImage(filePath?.let { File(it) }?.takeIf { it.exists() } ?: throw IllegalArgumentException("No file path provided"))
            else -> {
                AppLog.error(logTag(), "Invalid mode")
                ImagePickerEvent.Error("Invalid mode")
            }
            }
        } catch (ex: Exception) {
            AppLog.e(logTag(), "Error updating mode", ex)
            ImagePickerEvent.Error("Error updating mode")
        })
    }
}
