package org.lansaza.lib.loader.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.zip.ZipInputStream
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.fileName
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.requireEntries

class LoaderViewModel(application: Application) : AndroidViewModel(application) {

    data class IOTaskResult(val message: String? = null, val exception: Exception? = null)

    var result = MutableLiveData<IOTaskResult?>(null)

    fun importFromUri(
        presetVariant: PresetVariant,
        uri: Uri,
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val context = getApplication<Application>()
            val cr = context.contentResolver
            val fileName = uri.fileName(context)
            val res = try {
                if (!fileName.contains(presetVariant.extension, ignoreCase = true)) {
                    throw IOException("Invalid file name $fileName, must be ${presetVariant.extension}")
                }
                // Make sure the archive is a readable preset before copying it
                ZipInputStream(cr.openInputStream(uri)).use { zipInputStream ->
                    zipInputStream.requireEntries(
                        PresetVariant.preset.archiveInfoFile,
                        PresetVariant.komponent.archiveInfoFile,
                    )
                    // Built only to check that the info file parses. The value is discarded.
                    PresetInfo.Builder(zipInputStream).build()
                }
                // Only a trailing ".zip" is dropped before the variant extension is appended.
                val targetFileName = fileName
                    .removeSuffix(".zip") + "." + presetVariant.extension
                val targetDirectory =
                    DeviceConfig.getInstance(context).getStorageDocumentFile(presetVariant.folder)
                val targetFile = targetDirectory?.findOrCreateFile(
                    "application/octet-stream",
                    targetFileName,
                )
                // A missing target file, output stream or input stream makes this chain null and
                // turns it into an IOException. An empty copy still counts as success.
                targetFile?.openOutputStream(context)?.use { targetStream ->
                    cr.openInputStream(uri)
                        ?.use { stream -> stream.copyTo(targetStream) }
                }?.let { IOTaskResult(targetFileName.substringBeforeLast('.')) }
                    ?: throw IOException("Unable to write target file $targetFileName")
            } catch (e: IOException) {
                // Only IOException becomes a result. Other exceptions leave result unchanged.
                IOTaskResult(exception = e)
            }
            // LiveData.value may only be set on the main thread, so the result is handed back
            // there.
            launch(Dispatchers.Main) {
                result.value = res
            }
        }
    }
}
