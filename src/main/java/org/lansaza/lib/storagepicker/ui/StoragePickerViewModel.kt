/*
 * Lets the user pick a storage tree and moves the app's existing data into it, reporting through a
 * state flow and two LiveData values. verifyFolderWritable takes a lasting read and write grant on
 * a tree URI, then posts success or failure to importResult after a test write. migrateStorage
 * finds the target root and may stop with a pending folderUri until it is called again with
 * rebuild set. Otherwise it copies the current storage tree through copyFolderTree while updating
 * progress, creates the required subfolders and posts the root to destinationUri. Both entry
 * points run on the IO dispatcher in viewModelScope, and failures go to uiState.errors.
 */
package org.lansaza.lib.storagepicker.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.copyTo
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openOutputStream
import org.lansaza.lib.extensions.walkTree

public class StoragePickerViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Only this class writes the state; observers read it through uiState.
     */
    private val _uiState: MutableStateFlow<StoragePickerUIState> =
        MutableStateFlow(StoragePickerUIState(isMigrating = false))

    public val uiState: StateFlow<StoragePickerUIState> = _uiState.asStateFlow()

    /**
     * Set only after a migration completes, to the final root, which may be a subfolder of the
     * picked folder.
     */
    public val destinationUri: MutableLiveData<Uri?> = MutableLiveData(null)
    /**
     * Null until verifyFolderWritable finishes, then holds the picked URI on success or the caught
     * exception.
     */
    public val importResult: MutableLiveData<Result<Uri>?> = MutableLiveData(null)

    public fun verifyFolderWritable(dstUri: Uri): Job = viewModelScope.launch(Dispatchers.IO) {
        importResult.postValue(try {
            // The grant is persisted so access survives restarts; if no grant can be taken, the
            // thrown SecurityException becomes Result.failure below.
            getApplication<Application>().contentResolver.takePersistableUriPermission(
                dstUri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION + Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            // A test file gets the current time written to it and is then deleted. A null tree, a
            // file that cannot be created or a null stream (the !! below) each throw, so success
            // means a real write went through.
            Result.success(DocumentFile.fromTreeUri(getApplication(), dstUri)?.let { folder ->
                folder.findOrCreateFile("text/plain", ".write_check")?.let {
                    val versionLine = "${System.currentTimeMillis()}"
                    it.openOutputStream(getApplication())!!.use {
                        it.writer().apply {
                            write(versionLine)
                            flush()
                        }
                    }
                    it.delete()
                    dstUri
                } ?: throw IOException("Unable to write to folder: $dstUri")
            } ?: throw IOException("Unable to find folder: $dstUri"))
        } catch (e: Exception) {
            Result.failure(e)
        })
    }

    public fun migrateStorage(dstUri: Uri, rebuild: Boolean? = null): Job = viewModelScope.launch(Dispatchers.IO) {
        val deviceConfig = DeviceConfig.get(getApplication())
        try {
            val srcRoot = deviceConfig.getStorageDocumentFile()
            var toRoot: DocumentFile? = DocumentFile.fromTreeUri(getApplication(), dstUri)
                ?: throw IllegalArgumentException(IOException("Cannot write to target folder: $dstUri").toString())

            // If selected folder is not "Kustom", use an existing "Kustom" folder or create one on request
            val path = dstUri.path
            // Runs only on a first call (rebuild null) when the picked path lacks the folder name.
            // rebuild true forces that subfolder, and rebuild false uses the picked folder as it
            // is.
            if (path != null && !path.contains("Kustom", ignoreCase = true) && rebuild == null) {
                // Ask user for confirmation
                val newRoot = toRoot?.findFile("Kustom")

                if (newRoot != null) {
                    AppLog.info(logTag, "Using existing Kustom dir inside selected folder")
                    toRoot = newRoot
                } else {
                    // folderUri with isMigrating false is the pending-confirmation state; a later
                    // call with rebuild set skips this branch.
                    _uiState.update {
                        it.copy(
                            isMigrating = false,
                            folderUri = dstUri
                        )
                    }
                    return@launch
                }
            } else if (rebuild == true) {
                toRoot = toRoot?.findOrCreateDirectory("Kustom")
            }
            // Reached only when findOrCreateDirectory returns null; the call then ends without
            // touching uiState.
            if (toRoot == null) return@launch


            // Progress starts at 0.1 so it shows before the tree is counted, and clearing
            // folderUri ends any pending confirmation.
            _uiState.update { it.copy(isMigrating = true, progress = 0.1f, folderUri = null) }
            AppLog.info(logTag, "Importing data from ${srcRoot?.uri} to ${toRoot.uri}")

            // In debug builds the 0.1 progress state stays up for at least a second before
            // copying.
            if (BuildEnv.isDebug()) {
                delay(1000)
            }

            // If migrate not needed, skip
            if (srcRoot != null && srcRoot.uri != toRoot.uri) {
                val failIfExists = deviceConfig.getStorageDocumentFile() != null
                copyFolderTree(srcRoot, toRoot, failIfExists)

                // A failure to write the log is only logged, so it never fails the migration.
                try {
                    // Write migration log to the old root
                    DocumentFile.fromFile(DeviceConfig.kustomPublicFolder)
                        .openOutputStream(getApplication())?.use {
                            it.writer().apply {
                                write("Migrated ${System.currentTimeMillis()} to $toRoot")
                                flush()
                            }
                        }
                } catch (e: Exception) {
                    AppLog.warningWithThrowable(logTag, "Unable to write migration file", e)
                }
            }
            // Ensure we have all required directories
            toRoot.findOrCreateDirectory("fonts")
            toRoot.findOrCreateDirectory("icons")
            toRoot.findOrCreateDirectory("autosave")
            toRoot.findOrCreateDirectory(PresetVariant.komponent.folderName)
            // These run even when no copy happened, so a fresh root or the same root still gets
            // the full folder layout.
            toRoot.findOrCreateDirectory(BuildEnv.getVariant().folderName)

            // Posted last, so observers see it only after the copy and folder creation have
            // succeeded.
            destinationUri.postValue(toRoot.uri)

        } catch (e: Exception) {
            // Any exception, including the IllegalArgumentException for a tree that cannot be
            // opened, ends the migration and replaces errors with this one exception.
            _uiState.update {
                AppLog.warningWithThrowable(logTag, "Unable to migrate storage", e)
                it.copy(isMigrating = false, errors = listOf(e))
            }
        }

    }

    /**
     * Counts every node first so each one gets an equal share of the remaining 0.9 progress, then
     * copies the tree.
     */
    private suspend fun copyFolderTree(src: DocumentFile, dst: DocumentFile, failIfExists: Boolean = false) {
        withContext(Dispatchers.IO) {
            var i = 0
            var count = 0
            src.walkTree { _, _ ->
                count++
            }
            src.copyTo(getApplication(), dst, failIfExists, { _, _ ->
                _uiState.update { it.copy(isMigrating = true, progress = 0.1f + 0.9f / count * ++i) }
            })
        }
    }
}
