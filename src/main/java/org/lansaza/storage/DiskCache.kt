/*
 * Caches resources on disk in a size-bounded LRU cache, keyed by each source's cacheKey. fetchFile
 * checks the cache unless skipCache is set, and returns a null success when skipFetch is set and
 * nothing was found. Otherwise it downloads the source into a temp file and then either moves it
 * into the cache or, with skipCache, hands the temp file back. resolveFile wraps fetchFile and
 * turns a missing file into a failure. There is one process-wide instance from getInstance, and
 * the DiskLruCache itself opens lazily on first lookup or store.
 */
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

class DiskCache private constructor(file: File, maxSize: Long) {

    /**
     * Opening is deferred to the first lookupFile or storeFile, so getInstance does no disk I/O.
     * An open error thrown inside fetchFile's try becomes a failed Result.
     */
    private val cache: DiskLruCache by lazy { openCache(file, maxSize) }

    /**
     * Only delegates to the source's first matching provider and does not read or write this disk
     * cache.
     */
    suspend fun ensureSource(
        context: Context,
        request: DataSourceRequest
    ) {
        (request.source).ensureCached(context)
    }

    suspend fun fetchFile(
        context: Context,
        request: DataSourceRequest
    ): Result<File?> = withContext(Dispatchers.IO) {
        val source = request.source
        try {
            val existing = if (request.skipCache) null else lookupFile(source)
            if (existing != null) {
                return@withContext Result.success(existing)
            }
            if (request.skipFetch) {
                return@withContext Result.success(null)
            }

            val result = source.openStream(context)
            // A failed openStream is rethrown so the catch below reports it. An IOException naming
            // the URI stands in only if the Result carries neither a stream nor an exception.
            val stream = result.getOrNull()
                ?: throw (result.exceptionOrNull() ?: IOException("Unable to read ${request.uri}"))

            stream.use { input ->
                logTag
                request.uri
                // The whole stream is copied to a temp file before the cache is edited, so a
                // download that fails midway never opens a cache entry.
                val tmp = File.createTempFile("datasource-" + source.cacheKey, ".tmp", context.cacheDir)
                tmp.outputStream().use { output -> input.copyTo(output) }
                // With skipCache the caller receives the temp file in cacheDir and must deal with
                // it, because nothing here deletes it.
                return@withContext if (request.skipCache) {
                    Result.success(tmp)
                } else {
                    storeFile(source, tmp)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun resolveFile(
        context: Context,
        request: DataSourceRequest
    ): Result<File> {
        // A success holding null (skipFetch on a cache miss) is reported as FileNotFoundException.
        val result = fetchFile(context, request)
        val file = result.getOrNull()
        if (result.isSuccess && file != null) {
            return Result.success(file)
        }
        return Result.failure(
            result.exceptionOrNull() ?: FileNotFoundException("Not found: ${request.uri}")
        )
    }

    private fun lookupFile(source: ResourceSource): File? {
        return cache[source.cacheKey]?.getFile(INDEX_DATA)
    }

    private fun storeFile(
        source: ResourceSource,
        file: File
    ): Result<File?> {
        var editor: DiskLruCache.Editor? = null
        return try {
            // edit yields null while another edit on the same key is open, which is turned into an
            // exception.
            editor = cache.edit(source.cacheKey) ?: throw IOException("Unable to edit cache")
            editor.getFile(INDEX_DATA)!!.also { f -> file.copyTo(f) }
            // The temp file is removed only after its bytes reach the entry file.
            file.delete()
            editor[INDEX_URI] = source.uri.toString()
            editor[INDEX_TIMESTAMP] = System.currentTimeMillis().toString()
            editor.commit()
            // Re-reads through a snapshot so the returned file is the committed entry, not the
            // editor's working file.
            Result.success(lookupFile(source))
        } catch (e: Exception) {
            // Aborting releases the key for later edits when any step before commit throws.
            editor?.abortUnlessCommitted()
            AppLog.warningWithThrowable(logTag, "Unable to store cache", e)
            Result.failure(e)
        }
    }

    companion object {
        private const val INDEX_URI = 0
        private const val INDEX_DATA = 1
        private const val INDEX_TIMESTAMP = 2
        private const val APP_VERSION = 2
        /**
         * Must equal the number of slots used above, indices 0 to 2.
         */
        private const val VALUE_COUNT = 3
        private var instance: DiskCache? = null

        /**
         * Synchronized so concurrent first calls cannot create two caches over the same directory.
         */
        @JvmStatic
        @Synchronized
        @Throws(IOException::class)
        fun getInstance(context: Context): DiskCache {
            return instance ?: run {
                // 100 × 1024 × 1024 = 104,857,600 bytes, kept in the "storage" subdirectory of the
                // app cache.
                val cache = DiskCache(File(context.cacheDir, "storage"), 100L * 1024 * 1024)
                instance = cache
                cache
            }
        }

        private fun openCache(file: File, maxSize: Long): DiskLruCache {
            return DiskLruCache.open(file, APP_VERSION, VALUE_COUNT, maxSize)
        }
    }
}
