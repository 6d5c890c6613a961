/*
 * Lists asset names under a path, keeps those the filter accepts, and pairs each with an assets
 * URI built from path and name.
 */
package org.lansaza.storage.scanners

import android.content.Context
import org.lansaza.storage.FileScannerEntry
import org.lansaza.storage.StorageUri

class AssetScanner : SourceScanner {

    override suspend fun scan(
        context: Context,
        path: String,
        filter: (name: String) -> Boolean
    ): List<FileScannerEntry> {
        // A null listing from the asset manager gives an empty list.
        return context.assets.list(path)?.filter {
            filter.invoke(it)
        }?.map {
            val uri = StorageUri.assetsUri("$path/$it")
            FileScannerEntry(uri.toString(), it)
        } ?: emptyList()
    }
}
