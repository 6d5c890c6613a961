/*
 * Lists the names in a directory below a document tree root that pass the filter, each paired with
 * an external-storage URI built from the path and the name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.scanFileNames
import org.lansaza.storage.FileScannerEntry
import org.lansaza.storage.StorageUri

class DocumentScanner(private val storage: DocumentFile) : SourceScanner {

    override suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry> {
        val result = mutableListOf<FileScannerEntry>()
        // If findOrCreateDirectory or scanFileNames returns null, the result stays empty.
        this.storage.findOrCreateDirectory(path)?.also { resolvedRoot ->
            resolvedRoot.scanFileNames(context)?.forEach { name ->
                val uri = StorageUri.extUri("$path/$name")
                if (filter.invoke(name)) {
                    result.add(FileScannerEntry(uri.toString(), name))
                }
            }
        }
        return result
    }

}
