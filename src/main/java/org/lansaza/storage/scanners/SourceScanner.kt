package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.FileScannerEntry

/**
 * One place files are listed from (assets, a space, an archive, a folder or a document tree).
 */
interface SourceScanner {
    suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry>
}
