/*
 * Turns font URLs into files and Typefaces through a DiskCache, with all disk work on the IO
 * dispatcher. loadTypeface builds on downloadFile, so both read a font through the same cache
 * request.
 */
package org.lansaza.lib.fontpicker.provider

import android.app.Application
import android.graphics.Typeface
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.storage.DataSourceRequest
import org.lansaza.storage.DiskCache
import org.lansaza.storage.StorageUri

internal class ApplicationFontProvider(
    val application: Application,
) : FontProvider {
    override suspend fun downloadFile(url: String): Result<File> =
        withContext<Result<File>>(Dispatchers.IO) {
            val diskCache = DiskCache.getInstance(application)
            val request = DataSourceRequest.builder(StorageUri.parseUri(url)).build()
            // The cache's Result is returned as is, so download errors reach the caller as a
            // failure.
            diskCache.resolveFile(application, request)
        }

    override suspend fun prefetchFont(url: String) {
        withContext(Dispatchers.IO) {
            val diskCache = DiskCache.getInstance(application)
            val request = DataSourceRequest.builder(StorageUri.parseUri(url)).build()
            // Nothing is returned here, so callers get no sign of whether the prefetch worked.
            diskCache.ensureSource(application, request)
        }
    }

    override suspend fun loadTypeface(url: String): Result<Typeface> =
        withContext<Result<Typeface>>(Dispatchers.IO) {
            val downloadResult = downloadFile(url)
            if (downloadResult.isSuccess) {
                val file = downloadResult.getOrNull()
                return@withContext if (file != null) {
                    try {
                        // Errors from parsing the font file become a failed Result instead of
                        // being thrown.
                        Result.success(Typeface.createFromFile(file))
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                } else {
                    // A success that carries a null file still counts as a failure.
                    Result.failure(FileNotFoundException("Unable to download font"))
                }
            }
            // Passes on the download's own error, with a bare FileNotFoundException only when it
            // has none.
            Result.failure(downloadResult.exceptionOrNull() ?: FileNotFoundException())
        }
}
