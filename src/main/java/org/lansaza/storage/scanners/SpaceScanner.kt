/*
 * Resolves a path inside a preset space to a directory, scans it with DirectoryScanner, and
 * readdresses each entry as a space URI.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.config.PresetSpace
import org.lansaza.storage.FileScannerEntry
import org.lansaza.storage.FileStorage
import org.lansaza.storage.StorageUri

class SpaceScanner(private val spaceId: PresetSpace) : SourceScanner {

    override suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry> {
        val resolvedRoot = FileStorage.create(spaceId).resolveFile(context, path)
        return DirectoryScanner(resolvedRoot).scan(context, "", filter).map {
            // The trim drops a leading slash when path is empty, so "" and "a.txt" give "a.txt".
            val uri = StorageUri.spaceUri(spaceId, "$path/${it.name}".trim('/'))
            FileScannerEntry(uri.toString(), it.name)
        }
    }
}
