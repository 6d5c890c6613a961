/*
 * A callback for a document-tree walk that adds each visited entry whose name passes the filter to
 * a list the caller supplies.
 */
package org.lansaza.storage.scanners

import androidx.documentfile.provider.DocumentFile
import org.lansaza.storage.DataSourceUri
import org.lansaza.storage.ScannedFile

internal class FetchCollector(
    private val folder: String,
    private val filter: (String) -> Boolean,
    private val result: ArrayList<ScannedFile>
) : (DocumentFile, List<String>) -> Unit {

    override fun invoke(documentFile: DocumentFile, pathSegments: List<String>) {
        // The last segment is the entry's own name, so pathSegments must not be empty.
        val name = pathSegments.last()
        // Folder "root" with segments ["a", "b.png"] gives "root/a/b.png" before parsing.
        val uri = DataSourceUri.parse("$folder/${pathSegments.joinToString("/")}").toString()
        if (filter(name)) {
            result.add(ScannedFile(uri, name))
        }
    }

}
