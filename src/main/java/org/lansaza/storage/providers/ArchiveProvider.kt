/*
 * Opens one entry of a zip archive from an archive URI, whose path names the zip file and whose
 * path query parameter names the entry. The returned stream owns the ZipFile and closes it when it
 * is closed.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.InputStream
import java.util.zip.ZipFile
import kotlin.Result

class ArchiveProvider : StreamProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("archive", true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val zipFile = File(uri.path ?: "")
        val entryName = uri.getQueryParameter("path")

        val zip = ZipFile(zipFile)
        val entry = entryName?.let { zip.getEntry(it) }
        // A missing query parameter and an absent entry both land here, and the zip is closed
        // because no stream will own it.
        if (entry == null) {
            zip.close()
            return Result.failure(FileNotFoundException("Entry not found: $entryName"))
        }
        return Result.success(object : FilterInputStream(zip.getInputStream(entry)) {
            override fun close() {
                try {
                    super.close()
                } finally {
                    zip.close()
                }
            }
        })
    }
}
