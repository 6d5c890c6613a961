package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.Result

class FileStreamProvider : StreamProvider() {
    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("file", ignoreCase = true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val inputFile = uri.path?.let {
            // takeIf yields null for a path that does not exist, and that null becomes the failed
            // Result below.
            File(it).takeIf { it.exists() }
        }
        return if (inputFile != null) {
            Result.success(inputFile.inputStream())
        } else Result.failure(IOException("File not found: $uri"))
    }
}
