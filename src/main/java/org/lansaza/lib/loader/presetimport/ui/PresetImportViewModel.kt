/*
 * Imports a preset archive in two stages: loadPreset copies the chosen content into a cache file
 * and scans its zip entries, and importPreset copies that file into the device storage folder for
 * its variant. Scanned metadata and thumbnails are merged into uiState through updatePresetState,
 * so the order of entries in the archive does not matter. Outcomes go to the UI through the
 * nullable events LiveData. The ReadyStatus uri produced by loadPreset is a file Uri, which is the
 * form importPreset needs for uri.toFile().
 */
package org.lansaza.lib.loader.presetimport.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.core.net.toFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.DebugLicenseSettings
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.clearCacheEntry
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.forEachEntry
import org.lansaza.lib.extensions.getFileNameWithoutExtension
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.loader.presetimport.ui.PresetImportResult.FailedResult
import org.lansaza.lib.loader.presetimport.ui.PresetImportResult.IdleResult
import org.lansaza.lib.loader.presetimport.ui.PresetImportResult.RequestOverwrite
import org.lansaza.lib.loader.presetimport.ui.PresetImportResult.SuccessResult
import org.lansaza.lib.loader.presetimport.ui.PresetImportStatus.LoadingStatus
import org.lansaza.lib.loader.presetimport.ui.PresetImportStatus.ReadyStatus
import org.lansaza.lib.serialization.GsonProvider

@HiltViewModel
class PresetImportViewModel @Inject constructor(
    application: Application,
    billingConfig: DebugLicenseSettings,
    private val deviceConfig: DeviceConfig,
) : AndroidViewModel(application) {

    /**
     * The initial state is built once; showDebugMenu comes from the license settings at
     * construction time.
     */
    private val state = MutableStateFlow(
        PresetImportUiState(
            showDebugMenu = billingConfig.isDebugSkuEnabled
        )
    )
    val uiState: StateFlow<PresetImportUiState> = state.asStateFlow()
    /**
     * Worker coroutines publish with postValue, and launchSendEvent sets the value on the main
     * thread; null means no pending event.
     */
    val events = MutableLiveData<PresetImportResult?>(null)
    private val gson: Gson by lazy { createGson() }

    /**
     * Merges partial results from the archive scan. If the status is already ReadyStatus, a null
     * argument keeps the stored value and the uri argument is ignored. Otherwise a new ReadyStatus
     * is built. For example, the config entry sets presetInfo, and a later thumbnail entry adds
     * thumbnail while that presetInfo is kept.
     */
    internal fun updatePresetState(
        uri: Uri,
        presetInfo: PresetInfo? = null,
        thumbnail: Bitmap? = null
    ) {
        // The bitmap is converted once, outside the update lambda, because StateFlow.update may
        // run its lambda more than once.
        val thumbPainter = thumbnail?.asImageBitmap()?.let(::BitmapPainter)
        state.update { current ->
            when (val state = current.status) {
                is ReadyStatus -> state.copy(
                    presetInfo = presetInfo ?: state.presetInfo,
                    thumbnail = thumbPainter ?: state.thumbnail
                )

                else -> ReadyStatus(
                    uri = uri,
                    variant = PresetVariant.findByFileNameOrDefault(uri.lastPathSegment),
                    presetInfo = presetInfo,
                    thumbnail = thumbPainter
                )
            }.let(current::copy)
        }
    }


    /**
     * LiveData.setValue must run on the main thread, hence the Main dispatcher.
     */
    private fun launchSendEvent(result: PresetImportResult) = viewModelScope.launch(Dispatchers.Main) {
            events.value = result
        }

    /**
     * Runs on IO. It resolves the target folder, creates the file or asks before overwriting,
     * copies the bytes, then reports a kfile Uri.
     */
    fun importPreset(
        uri: Uri,
        fileName: String,
        presetVariant: PresetVariant,
        overwrite: Boolean = false
    ) = viewModelScope.launch(Dispatchers.IO) {

        val rootDir = deviceConfig.getStorageDocumentFile()
        // Without a storage root the request ends quietly with IdleResult, not a failure.
        if (rootDir == null) {
            events.postValue(IdleResult)
            return@launch
        }

        val outputDir = rootDir.findOrCreateDirectory(presetVariant.folderName)
        outputDir?.clearCacheEntry()
        var presetDoc = outputDir?.findFile(fileName)
        // A new file is created when none exists. An existing file without overwrite returns
        // RequestOverwrite, which carries the same arguments so the caller can retry with
        // overwrite set to true.
        if (presetDoc == null) {
            presetDoc = outputDir?.createFile("application/octet-stream", fileName)
            AppLog.i(logTag, "Created file $fileName: ${presetDoc?.uri}")

        } else if (!overwrite) {
            events.postValue(RequestOverwrite(uri, fileName, presetVariant))
            return@launch
        }

        AppLog.i(logTag, "Import $uri [$fileName] => ${presetDoc?.uri}")
        // presetDoc is still null if the folder could not be found or created, or if createFile
        // failed.
        if (presetDoc == null) {
            events.postValue(FailedResult(IOException("Error creating file")))
            return@launch
        }

        // The status becomes LoadingStatus only after every early return, so those paths leave the
        // status unchanged.
        state.update { it.copy(status = LoadingStatus) }
        val context = getApplication<Application>()
        val source = uri.toFile()
        try {
            // A null output stream becomes an IOException, which the catch below reports as
            // FailedResult.
            source.inputStream().use { `in` ->
                presetDoc.openOutputStream(context)?.use { `out` ->
                    `in`.copyTo(out)
                } ?: throw IOException("Error opening file")
            }
            val presetUri = Uri.Builder()
                .scheme("kfile")
                .authority("org.lansaza.sdcard")
                .appendPath(presetVariant.folderName)
                .appendPath(fileName)
                .build()
            events.postValue(SuccessResult(presetUri))
        } catch (e: Exception) {
            AppLog.e(logTag, "Error importing preset", e)
            events.postValue(FailedResult(e))
        } finally {
            // The imported source is a temporary copy in the cache
            source.delete()
        }
    }

    /**
     * Runs on IO. Any failure, including a null uri, is reported as FailedResult through the main
     * thread.
     */
    fun loadPreset(uri: Uri? = null) = viewModelScope.launch(Dispatchers.IO) {
        AppLog.i(logTag, "Loading preset $uri")
        val context = getApplication<Application>()
        try {
            if (uri == null) throw IOException("This preset is not valid")

            val variant = PresetVariant.findByFileNameOrDefault(uri.lastPathSegment)
            val presetName =
                uri.lastPathSegment?.getFileNameWithoutExtension() ?: "preset"

            // Copy the content into a local cache file before scanning it
            val temp =
                File(context.externalCacheDir, "import").apply { mkdirs() }
            // The cache name is the base of the last path segment plus the variant's extension.
            val source =
                File(temp, "$presetName.${variant.fileExtension}")
            // Rejects names whose canonical path would leave the import cache directory, such as
            // names with ".." segments.
            if (!source.canonicalPath.startsWith(temp.canonicalPath + File.separator)) {
                throw IOException("This preset is not valid")
            }

            // If the resolver returns no stream, the copy is skipped.
            context.contentResolver.openInputStream(uri)
                ?.use { `in` ->
                    source.outputStream().use { `out` ->
                        `in`.copyTo(`out`)
                    }
                }

             Uri.fromFile(source).also { presetUri ->
                AppLog.i(logTag, "Scanning preset $presetUri")
                // Only the config JSON and portrait thumbnail entries of either variant are
                // handled, and every other entry is ignored. Each match updates the state straight
                // away.
                source.inputStream().let(::ZipInputStream).use { zipStream ->
                    zipStream.forEachEntry { entry, byteStream ->
                        when (entry.name) {
                            PresetVariant.wallpaper.configJsonFileName,
                            PresetVariant.komponent.configJsonFileName ->
                                updatePresetState(presetUri, readPresetInfo(byteStream))

                            PresetVariant.wallpaper.configThumbPortraitFileName,
                            PresetVariant.komponent.configThumbPortraitFileName ->
                                updatePresetState(presetUri, thumbnail = BitmapFactory.decodeStream(byteStream))
                        }
                    }
                }
            }

        } catch (e: Exception) {
            AppLog.e(logTag, "Error loading preset", e)
            launchSendEvent(FailedResult(e))
        }

    }

    /**
     * The stream must start with an object whose first key is preset_info, as in {"preset_info":
     * {...}}. Gson then reads that key's value as PresetInfo, and any other first key throws.
     */
    private fun readPresetInfo(stream: InputStream): PresetInfo {
        val reader = JsonReader(stream.bufferedReader(StandardCharsets.UTF_8))
        reader.beginObject()
        val name = reader.nextName()
        if (name != "preset_info") {
            throw IOException("Invalid preset")
        }
        return gson.fromJson(reader, PresetInfo::class.java)
    }

    companion object {

        /**
         * Returns the shared instance from GsonProvider; the lazy gson field reads it only on
         * first use.
         */
        private fun createGson(): Gson = GsonProvider.gson
    }


}
