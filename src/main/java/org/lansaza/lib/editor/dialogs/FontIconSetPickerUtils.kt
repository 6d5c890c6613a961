/*
 * Gathers TrueType and OpenType files from an "icons" location across the space, the configured
 * device storage tree and a local copy of the archive. Each source is added only when it exists,
 * and the scan is collected synchronously into one list.
 */
package org.lansaza.lib.editor.dialogs

import androidx.annotation.WorkerThread
import kotlinx.coroutines.runBlocking
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.FileScanner
import org.lansaza.storage.scanners.DocumentFileScannerSource
import org.lansaza.storage.scanners.LocalFileScannerSource
import org.lansaza.storage.scanners.SpaceFileScannerSource

object FontIconSetPickerUtils {

    @JvmStatic
    @WorkerThread
    fun getIconPacks(kContext: KContext): List<KFile> {

        val files = ArrayList<KFile>()
        val id = kContext.renderInfo.spaceId
        val kfs = kContext.fileManager
        val fileScanner = FileScanner().apply {
            addSource(SpaceFileScannerSource(id))
            DeviceConfig.getInstance(kContext.appContext).getStorageTreeFile()?.let {
                addSource(DocumentFileScannerSource(it))
            }
            kfs.archiveFile?.let { archivePath ->
                kfs.getLocalFile(archivePath)?.let { localArchivePath ->
                    addSource(LocalFileScannerSource(localArchivePath.absoluteFile))
                }
            }
        }

        // runBlocking holds the calling thread until the flow completes, which is why a worker
        // thread is needed.
        runBlocking {
            fileScanner.fetch(
                kContext.appContext, "icons"
            ) { name -> name.endsWith(".ttf", true) || name.endsWith(".otf", true) }
                .collect { result ->
                    files.addAll(result
                        .mapNotNull { KFile.parse(kContext.appContext, it.path, id, kfs.authority, kfs.archivePath) }
                        .distinctBy { it.name }
                        .toList()
                    )
                }
        }


        AppLog.debug(
            logTag(this),
            "Found icon packs ${files.joinToString(",")}"
        )
        return files
    }

}
