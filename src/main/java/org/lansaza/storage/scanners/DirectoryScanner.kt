/*
 * Lists files in a subdirectory of the constructor's root that pass the name filter, as file URI
 * strings with their names.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.FileScannerEntry
import java.io.File

class DirectoryScanner(private val path: File) : SourceScanner {

    override suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry> {
        // A missing path, a non-directory or a null listing gives an empty list.
        return File(this.path, path)
            .takeIf { it.exists() && it.isDirectory }
            ?.listFiles()
            ?.filter { filter.invoke(it.name) }
            ?.map {
                FileScannerEntry(it.toURI().toString(), it.name)
            } ?: emptyList()
    }
}
