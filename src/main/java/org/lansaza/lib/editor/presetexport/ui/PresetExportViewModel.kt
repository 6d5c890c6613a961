/*
 * Holds the state of a preset-export screen in one StateFlow of PresetExportUIState and turns it
 * into either a preset file written to device storage or a PNG handed out through a share Intent.
 * The UI calls the setter methods, which copy new values into that state. exportPreset and
 * exportImage read a snapshot of it on the IO dispatcher and report back through the events
 * LiveData or through queued error messages. The export mode is restored from stored settings at
 * construction, and PRESET is stored again when a preset export starts. A module from setModule
 * and a valid file name must be in the state before either export, otherwise an error is reported
 * instead.
 */
package org.lansaza.lib.editor.presetexport.ui

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import errors.ErrorMessage
import errors.ErrorMessageHandler
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugLicenseSettings
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.auth.AuthUser
import org.lansaza.lib.AppLog
import org.lansaza.lib.editor.preview.widget.PresetPreviewState
import org.lansaza.lib.editor.settings.PresetEditorSettings
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openInputStream
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.PresetExporter

/**
 * billingConfig is read once, to seed isPro in the initial state; later changes to it are not
 * picked up here.
 */
@HiltViewModel
class PresetExportViewModel @Inject constructor(
    application: Application,
    private val settings: PresetEditorSettings,
    private val deviceConfig: DeviceConfig,
    billingConfig: DebugLicenseSettings,
) : AndroidViewModel(application), ErrorMessageHandler {
    /**
     * Every change goes through update, which retries on contention, so writes from the IO
     * coroutines and from UI calls on the main thread do not overwrite each other.
     */
    private val mutableState = MutableStateFlow(
        PresetExportUIState(
            isPro = billingConfig.isDebugSkuEnabled,
        ),
    )

    val state: StateFlow<PresetExportUIState> = mutableState.asStateFlow()

    /**
     * postValue is used because the exports run on the IO dispatcher; LiveData keeps only the
     * latest value, so two posts in quick succession can reach the observer as one.
     */
    val events = MutableLiveData<ShareState>(ShareState.Sharing)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The collection lasts as long as viewModelScope, and each settings emission replaces
            // exportMode, including a mode just chosen through setExportMode.
            settings.getSettingsFlow().collect {
                // Unknown or missing stored modes fall back to preset export
                val exportMode =
                    it.lastExportMode.let { mode ->
                        try {
                            // valueOf matches constant names exactly and case-sensitively, so a
                            // stored "image" throws and ends up as PRESET.
                            ExportMode.valueOf(mode)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    } ?: ExportMode.PRESET
                mutableState.update { it.copy(exportMode = exportMode) }
            }
        }
    }

    /**
     * The read-only flag follows preview visibility; when shown with a logged-in user, that user's
     * name and email replace the author fields, and hiding the preview does not restore the old
     * values.
     */
    fun setPreviewVisible(visible: Boolean) {
        mutableState.update {
            it.copy(
                readOnly = visible,
                presetInfo =
                    if (visible && it.loggedInUser != null) {
                        it.presetInfo.withAuthor(it.loggedInUser.displayName).withEmail(it.loggedInUser.email)
                    } else {
                        it.presetInfo
                    },
            )
        }
    }

    fun setInProgress(inProgress: Boolean) {
        mutableState.update {
            it.copy(readOnlyAvailable = inProgress)
        }
    }

    /**
     * The dialog is dismissed before anything else, so it closes even when the export then fails
     * validation.
     */
    fun exportImage(): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            mutableState.update { it.copy(shownDialog = ExportDialog.Dismissed) }
            // The value is read after that update, so the snapshot is fixed here; later state
            // changes do not affect this export.
            mutableState.value.run {
                if (hasValidFileName && exportedModule != null) {
                    try {
                        val bitmap = exportedModule.createBitmap(width.toFloat(), height.toFloat())
                        // The cache file is named after the preset, so exporting the same name
                        // again overwrites the previous PNG.
                        val cachedFile = File(context.cacheDir, fileName + ".png")
                        FileOutputStream(cachedFile).use { out ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        }
                        // FileProvider turns the private cache path into a content URI that a
                        // receiving app can open; the authority must match a provider declared for
                        // the app.
                        val uri =
                            FileProvider.getUriForFile(context, BuildEnv.fileProviderAuthority(context), cachedFile)
                        val intent =
                            Intent(Intent.ACTION_SEND).apply {
                                setDataAndType(uri, "image/*")
                                putExtra(Intent.EXTRA_STREAM, uri)
                            }
                        // Only the Intent is posted; starting the share is left to whatever
                        // observes events.
                        events.postValue(ShareState.ReadyToShare(intent))
                    } catch (e: Exception) {
                        reportError(Error("Error while creating image", e))
                    }
                } else {
                    reportError(Error("Can't export preset, info is not valid"))
                }
            }
        }

    /**
     * For Error("msg", cause), localizedMessage is "msg", so the cause's detail reaches only the
     * log, not the shown message.
     */
    fun reportError(error: Throwable) {
        AppLog.errorWithThrowable(
            logTag(),
            "Error while exporting",
            error,
        )
        // Any open dialog is closed and the message is queued. Messages accumulate until
        // dismissError removes them by id.
        mutableState.update {
            it.copy(
                shownDialog = null,
                errorMessages = it.errorMessages + ErrorMessage(message = error.localizedMessage),
            )
        }
    }

    fun refreshPreview() {
        // A new timestamp makes previewState differ from the old value, so the StateFlow emits and
        // observers redraw even though nothing else changed; with no preview state this does
        // nothing.
        mutableState.update { it.copy(previewState = it.previewState?.copy(timeStamp = System.currentTimeMillis())) }
    }

    override fun dismissError(id: Long) {
        mutableState.update {
            // Every message with that id is removed; an unknown id leaves the list as it was.
            it.copy(errorMessages = it.errorMessages.filterNot { error -> error.id == id })
        }
    }

    /**
     * With overwrite null the stored preference decides; if that is also null and the file exists,
     * a dialog is shown and the UI is expected to call again with an explicit answer.
     */
    fun exportPreset(
        overwrite: Boolean? = null,
        dontAskAgain: Boolean = false,
    ): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val presetDir = deviceConfig.getStorageDocumentFile()
            // Without a storage location nothing is written, the mode is not saved, and Completed
            // is posted.
            if (presetDir == null) {
                return@launch events.postValue(ShareState.Completed)
            }

            // The mode is stored before the validity check, so even an export that then fails
            // records PRESET.
            settings.setLastExportMode(ExportMode.PRESET.toString())

            val currentState = mutableState.value
            val overwriteValue = overwrite ?: settings.shouldOverwriteOnExport()
            val externalDir =
                deviceConfig.getStorageDocumentFile()?.findOrCreateDirectory(currentState.presetVariant.folderName)
            val existingFile = externalDir?.findFile(currentState.fileName)
            // Example: file exists, overwrite argument null, stored preference null gives the
            // dialog; a stored false or true skips it and continues.
            if (existingFile?.exists() == true && overwriteValue == null) {
                mutableState.update {
                    it.copy(
                        shownDialog =
                            ExportDialog.PresetAlreadyExists(
                                existingFile.name,
                                ExportMode.PRESET,
                            ),
                    )
                }
                return@launch
            }
            if (currentState.hasValidFileName && currentState.exportedModule != null) {
                val presetInfo = currentState.presetInfo
                val exporter =
                    PresetExporter
                        .Builder(currentState.exportedModule)
                        .withFlag(currentState.readOnly)
                        .withTitle(presetInfo.title)
                        .withDescription(presetInfo.description)
                        .withAuthor(presetInfo.author)
                        .withEmail(presetInfo.email)
                        .build()
                mutableState.update { it.copy(shownDialog = ExportDialog.Dismissed) }
                try {
                // Thumbnails are created before any file is touched, so a failure here leaves
                // storage unchanged.
                exporter.createThumbnails()
                if (externalDir != null) {
                    // The data goes to a ".tmp" sibling first, so an existing preset is only
                    // replaced after the new one has been written.
                    val tempFile =
                        externalDir.findOrCreateFile(
                            "application/octet-stream",
                            "${currentState.fileName}.tmp",
                        )
                    if (tempFile != null) {
                        exporter.export(BufferedOutputStream(tempFile.openOutputStream(getApplication())))
                        // Trace: existing file and overwriteValue false renames the temp file to
                        // the target name; otherwise, with an existing file, it is deleted first.
                        if (existingFile != null && existingFile.exists() && overwriteValue != true) {
                            // If the file exists and it's not overwritten, just rename temp file
                            tempFile.renameTo(currentState.fileName)
                        } else if (existingFile != null && !existingFile.delete()) {
                            // When the old file cannot be deleted, its contents are replaced by
                            // copying the temp file's bytes into it, and the temp file is then
                            // removed.
                            AppLog.warning(logTag(), "Failed to delete old file, trying to rewrite")
                            existingFile.openOutputStream(getApplication())?.use { out ->
                                tempFile.openInputStream(getApplication())?.use { input ->
                                    input.copyTo(out)
                                    AppLog.info(logTag(), "Rewrote old file")
                                }
                            }
                            tempFile.delete()
                        } else {
                            // Reached when there was no existing file or it was deleted
                            // successfully.
                            tempFile.renameTo(currentState.fileName)
                        }
                    }
                }
                } catch (e: Exception) {
                    reportError(Error("Error while exporting preset", e))
                    return@launch
                }
                // Example: answering the dialog with overwrite = true and dontAskAgain = true
                // stores true, so later exports of an existing name overwrite without asking.
                if (dontAskAgain && overwrite != null) {
                    settings.setOverwriteOnExport(overwrite)
                }
                mutableState.update { it.copy(shownDialog = null) }
                // Idle signals a finished preset export; errors return earlier through reportError
                // and post nothing.
                this@PresetExportViewModel.events.postValue(ShareState.Idle)
            } else {
                reportError(Error("Can't export preset, info is not valid"))
            }
        }

    /**
     * The result tells the caller whether a dialog was closed; Dismissed is non-null, so it also
     * counts as open here.
     */
    fun dismissDialog(): Boolean {
        if (mutableState.value.shownDialog != null) {
            mutableState.update { it.copy(shownDialog = null) }
            return true
        }
        return false
    }

    fun setStatus(status: ExportDialog?) {
        mutableState.update { it.copy(shownDialog = status) }
    }

    /**
     * The preview is rebuilt from its current root view and zoom id so its size follows the new
     * mode.
     */
    fun setExportMode(exportMode: ExportMode) {
        mutableState.update { it.copy(exportMode = exportMode) }
        // The value is read after the update, so setPreviewView already sees the new mode.
        mutableState.value.previewState.run {
            setPreviewView(this?.rootView, this?.zoomedViewId)
        }
    }

    fun setModule(module: LayerModule) {
        mutableState.update { it.copy(exportedModule = module) }
    }

    /**
     * Sizes follow the stored aspectRatio, and toInt truncates. Example with ratio 1.5: toggling
     * the lock with width 300 sets height 200, and that happens when turning it off too; with the
     * lock on, width 600 gives height 400, and height 100 gives width 150.
     */
    fun setImageOptions(imageOptions: ImageOptions) {
        mutableState.update { state ->
            val resultImageOptions =
                state.imageOptions.let { currentImageOptions ->
                    if (currentImageOptions.lockRatioValue != imageOptions.lockRatioValue) {
                        imageOptions.copy(heightValue = (imageOptions.widthValue / state.aspectRatio).toInt())
                    } else if (
                        imageOptions.lockRatioValue &&
                        (
                            imageOptions.widthValue != currentImageOptions.widthValue ||
                                imageOptions.heightValue != currentImageOptions.heightValue
                        )
                    ) {
                        if (imageOptions.widthValue != currentImageOptions.widthValue) {
                            imageOptions.copy(heightValue = (imageOptions.widthValue / state.aspectRatio).toInt())
                        } else {
                            imageOptions.copy(widthValue = (imageOptions.heightValue * state.aspectRatio).toInt())
                        }
                    } else {
                        imageOptions
                    }
                }
            // The preview size is taken from the adjusted options, not the ones passed in.
            state.copy(
                imageOptions = resultImageOptions,
                previewState =
                    state.previewState?.copy(
                        previewWidth = resultImageOptions.widthValue,
                        previewHeight = resultImageOptions.heightValue,
                    ),
            )
        }
    }

    /**
     * A null source keeps the current preset info but clears loggedInUser.
     */
    fun setPresetSource(
        source: AuthUser?,
        @DrawableRes loginIconRes: Int,
    ) {
        mutableState.update { state ->
            val preset = source?.run { state.presetInfo.withAuthor(displayName).withEmail(email) } ?: state.presetInfo
            state.copy(presetInfo = preset, loggedInUser = source, loginIconRes = loginIconRes)
        }
    }

    /**
     * The whole info is replaced, including any author and email set from the logged-in user.
     */
    fun setPresetInfo(presetInfo: PresetInfo) {
        mutableState.update { it.copy(presetInfo = presetInfo) }
    }

    fun setPresetVariant(presetVariant: PresetVariant) {
        mutableState.update { it.copy(presetVariant = presetVariant) }
    }

    /**
     * Preview size is fixed only in IMAGE mode and left null otherwise; a view that is not a
     * ViewGroup gives a null rootView.
     */
    fun setPreviewView(
        view: View?,
        zoomedViewId: Int?,
    ) {
        mutableState.update { state ->
            state.copy(
                previewState =
                    PresetPreviewState(
                        rootView = view as? ViewGroup,
                        zoomedViewId = zoomedViewId,
                        previewWidth = state.width.takeIf { state.exportMode == ExportMode.IMAGE },
                        previewHeight = state.height.takeIf { state.exportMode == ExportMode.IMAGE },
                        backgroundPainterFactory = { ColorPainter(Color.Black) },
                    ),
            )
        }
    }
}
