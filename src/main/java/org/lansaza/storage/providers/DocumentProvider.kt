/*
 * Resolves ext-scheme URIs by walking the URI path from the storage DocumentFile held in
 * DeviceConfig, then opens the found document through the ContentResolver.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import kotlin.Result
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.extensions.findByPath

class DocumentProvider : StreamProvider() {
    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("ext", true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val inputFile = DeviceConfig.getInstance(context).getStorageDocumentFile()
            ?.findByPath(uri.path)
        val inputStream = inputFile?.let { context.contentResolver.openInputStream(it.uri) }
        // Null here covers three cases: no storage root, no match for the path, or a null stream
        // from the resolver.
        return if (inputStream != null) {
            Result.success(inputStream)
        } else {
            Result.failure(IOException("DocumentFile not found: $uri"))
        }
    }
}
