/*
 * Reads files through the device's configured storage documents, looked up via DeviceConfig. When
 * the KFile names an archive, that archive is the document and the path selects an entry inside
 * it; otherwise the path itself names the document. A missing document gives 0 as timestamp, an
 * empty listing, or a FileNotFoundException on open.
 */
package org.lansaza.lib.io

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileBuilder
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource
import org.lansaza.lib.StreamResource.StreamResourceBuilder
import org.lansaza.lib.extensions.openInputStream
import org.lansaza.lib.utils.StreamUtils

internal class DocumentBackend(kFile: KFile) : KFileBackend(kFile) {

    /**
     * Never reports a folder, so a chain holding this backend is not a folder either.
     */
    override val isFolder: Boolean = false

    override fun getFile(context: Context): File? {
        return null
    }

    override fun getLastModified(context: Context): Long {
        val deviceConfig = DeviceConfig.get(context)
        return if (kFile.archive.isNotEmpty()) {
            deviceConfig.getStorageDocumentFile(kFile.archive)?.lastModified() ?: 0
        } else {
            deviceConfig.getStorageDocumentFile(kFile.path)?.lastModified() ?: 0
        }
    }

    override fun listFiles(context: Context, filter: KFileFilter): Array<KFile> {
        val deviceConfig = DeviceConfig.get(context)
        val files = ArrayList<KFile>()
        // Inside an archive, the entries under path are read from the archive's stream; otherwise
        // the document's direct children are listed by name.
        if (kFile.archive.isNotEmpty()) {
            deviceConfig.getStorageDocumentFile(kFile.archive)?.openInputStream(context)?.let { inputStream ->
                listStream(inputStream, filter, files)
            }
        } else {
            deviceConfig.getStorageDocumentFile(kFile.path)?.let { root ->
                val docList = root.listFiles()
                // A null or empty child list leaves the result empty.
                if (docList?.isNotEmpty() == true) {
                    docList.filter { filter.accepts(it.name) }.forEach {
                        files.add(KFileBuilder(kFile).appendPath(it.name).build())
                    }
                }
            }
        }
        return files.toTypedArray()
    }

    override fun open(context: Context): StreamResource {

        val deviceConfig = DeviceConfig.get(context)

        if (kFile.archive.isNotEmpty()) {
            deviceConfig.getStorageDocumentFile(kFile.archive)?.let { zipFile ->
                zipFile.openInputStream(context)?.let {
                    // A blank path, including one made only of whitespace, opens the whole archive
                    // stream instead of an entry.
                    val stream = if (kFile.path.isNotBlank()) StreamUtils.openArchiveEntry(it, kFile.fullPath) else it
                    return StreamResourceBuilder(kFile, stream)
                            .setLength(zipFile.lastModified())
                            .setUri(zipFile.uri)
                            .build()
                }
            }
        } else {
            deviceConfig.getStorageDocumentFile(kFile.path)?.let { file ->
                file.openInputStream(context)?.let { stream ->
                    return StreamResourceBuilder(kFile, stream)
                            .setLength(file.lastModified())
                            .setUri(file.uri)
                            .build()
                }
            }
        }
        // Reached when the document is not found or its stream cannot be opened.
        throw FileNotFoundException("SD KFile not found: $this")
    }
}
