/*
 * Opens content-scheme URIs through the ContentResolver and wraps the stream in a Result.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import kotlin.Result

class ContentStreamProvider : StreamProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("content", ignoreCase = true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val inputStream = context.contentResolver.openInputStream(uri)

        // openInputStream may return null, which is reported as a failed Result instead of a null
        // stream.
        return if (inputStream != null) {
            Result.success(inputStream)
        } else Result.failure(IOException("File not found: $uri"))
    }
}
