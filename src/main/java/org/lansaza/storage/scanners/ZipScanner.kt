/*
 * Reads a zip archive's entry list and returns the entries under a path prefix that the filter
 * accepts, as archive URIs with short names.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.FileScannerEntry
import org.lansaza.storage.StorageUri
import java.io.File
import java.util.Collections
import java.util.zip.ZipFile

/**
 * Scanner listing the entries of a zip file
 */
class ZipScanner(private val file: File?) : SourceScanner {

    override suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry> {
        // A null, missing, non-file or unreadable archive gives an empty list, and use closes the
        // ZipFile.
        return file?.takeIf { it.exists() && it.isFile && it.canRead() }?.let { archive ->
            ZipFile(archive).use { zipFile ->
                val entries = Collections.list(zipFile.entries())
                entries.filter {
                    // This is a plain string prefix test, so path "img" also matches "imgs/a.png".
                    filter.invoke(it.name) && it.name.startsWith(path)
                }.map {
                    val uri = StorageUri.archiveUri(archive.absolutePath, it.name)
                    // Directory entries end with '/', so "a/b/" gives an empty name.
                    FileScannerEntry(uri.toString(), it.name.split('/').last())
                }
            }
        } ?: emptyList()
    }
}
