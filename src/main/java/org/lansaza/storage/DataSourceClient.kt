package org.lansaza.storage

import android.content.Context
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * DataSourceClient implements a disk cache for DataSources, based on Glide DiskLruCache.
 */
public class DataSourceClient private constructor(
    directory: File,
    maxSize: Long,
) {
    /**
     * Opened lazily, so an IOException from opening the directory surfaces on first lookup or
     * write, inside the callers' try blocks, not in getInstance.
     */
    private val lruCache by lazy {
        DiskLruCache.open(
            directory,
            APP_VERSION,
            VALUE_COUNT,
            maxSize,
        )
    }

    /**
     * Try to open the cache entry for the [entry] which could have been cached already
     */
    private fun lookupCachedFile(entry: DataSource): File? {
        val cacheEntry = lruCache.get(entry.id)
        return cacheEntry?.getFile(FILE_INDEX)
    }

    /**
     * Write result to the cache
     */
    private fun writeToCache(
        entry: DataSource,
        inFile: File,
    ): Result<File?> =
        try {
            // Null when another edit of the same key is still open.
            val editor = lruCache.edit(entry.id) ?: throw IOException("Unable to edit cache")
            try {
                val outFile = editor.getFile(FILE_INDEX)
                inFile.copyTo(outFile)
                inFile.delete() // Remove temp file
                // Every index below VALUE_COUNT is written before commit.
                editor.set(METADATA_INDEX, entry.uri.toString())
                editor.set(TIMESTAMP_INDEX, System.currentTimeMillis().toString())
                editor.commit()
            } finally {
                editor.abortUnlessCommitted()
            }
            // Re-read after commit so the caller gets the committed file, not the editor's.
            Result.success(lookupCachedFile(entry))
        } catch (e: Exception) {
            AppLog.e(logTag, "Unable to store cache", e)
            Result.failure(e)
        }

    /**
     * Prepares the source of the given request through its DataSourceProvider
     */
    public suspend fun prepare(
        context: Context,
        request: DataSourceRequest,
    ) {
        request.source.prepareSource(context)
    }

    /**
     * Fetch the content for the provided DataSource.
     *
     * The cached file is returned if available (unless the cache is skipped), if cache only is set
     * a null file is returned when nothing is cached, otherwise the source is read into a temp file
     * which is then stored in the cache (or returned as is when the cache is skipped).
     */
    public suspend fun fetch(
        context: Context,
        request: DataSourceRequest,
    ): Result<File?> =
        withContext(Dispatchers.IO) {
            val entry = request.source
            try {
                val cached = if (request.skipCache) null else lookupCachedFile(entry)
                if (cached != null) {
                    return@withContext Result.success(cached)
                }
                // A cache miss with skipFetch is a success with null, not a failure; fetchOrFail
                // turns it into FileNotFoundException.
                if (request.skipFetch) {
                    return@withContext Result.success(null)
                }
                // The provider's own error is wrapped as the cause of this IOException.
                val streamResult =
                    entry.inputStream(context).getOrElse {
                        throw IOException("Unable to read ${request.description}", it)
                    }
                streamResult.use { input ->
                    val file = File.createTempFile("datasource-", ".tmp", context.cacheDir)
                    file.outputStream().use { output -> input.copyTo(output) }
                    if (request.skipCache) {
                        // The temp file is returned as is and never deleted here, so the caller
                        // owns it.
                        Result.success(file)
                    } else {
                        // Store in cache, on failure the error is returned
                        writeToCache(entry, file)
                    }
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Util to perform a fetch where a file is expected or an exception is to be thrown
     *
     */
    public suspend fun fetchOrFail(
        context: Context,
        request: DataSourceRequest,
    ): Result<File> {
        val fetch = fetch(context, request)
        val file = fetch.getOrNull()
        return if (fetch.isSuccess && file != null) {
            Result.success(file)
        } else {
            // In case of no exception set by fetch a custom one is used
            Result.failure(fetch.exceptionOrNull() ?: FileNotFoundException("Not found: ${request.description}"))
        }
    }

    public companion object {
        /**
         * Indices must stay below VALUE_COUNT. Changing APP_VERSION makes DiskLruCache discard
         * every existing entry on open.
         */
        private const val METADATA_INDEX = 0
        private const val FILE_INDEX = 1
        private const val TIMESTAMP_INDEX = 2
        private const val APP_VERSION = 2
        private const val VALUE_COUNT = 3

        private var instance: DataSourceClient? = null

        /**
         * Synchronized so one instance is created per process. The first context's cacheDir and
         * 104857600 bytes (100 × 1024 × 1024) stay fixed for later callers.
         */
        @JvmStatic
        @Throws(IOException::class)
        @Synchronized
        public fun getInstance(context: Context): DataSourceClient =
            instance ?: DataSourceClient(
                File(
                    context.cacheDir,
                    "storage",
                ),
                104857600L, // 100 MiB
            ).also {
                instance = it
            }
    }
}
