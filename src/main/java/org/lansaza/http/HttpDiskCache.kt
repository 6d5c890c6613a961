/*
 * Keeps HTTP response bodies on disk in a size-bounded DiskLruCache, one entry per key holding
 * four values: body file, store time, max-age and max-stale. getOrFetch downloads through OkHttp
 * when an editor for the key is free, writes the body and cache-control values, then commits. Each
 * failure adds to a per-key exponential backoff in a shared map, which getOrFetch and canFetch
 * check before any new download. Freshness is read through CacheEntry objects kept in a 200-entry
 * LruCache and matched against the body file's modification time. obtain hands out one shared
 * instance, created on first call.
 */
package org.lansaza.http

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.LruCache
import com.bumptech.glide.disklrucache.DiskLruCache
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.filterAscii
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.MathUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Only obtain constructs this, placing the cache in the app cache dir's "http" folder with a 256
 * MB cap.
 */
class HttpDiskCache private constructor(
    directory: File,
    maxSize: Long
) : Closeable {

    /**
     * Opens with app version 1 and VALUE_COUNT values per entry; an IOException from open
     * propagates out of obtain.
     */
    private val diskCache: DiskLruCache = DiskLruCache.open(
        directory,
        1,
        VALUE_COUNT,
        maxSize
    )
    /**
     * A connect that stalls past 15 s or a read past 30 s throws, which getOrFetch handles as a
     * failed download.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Stores locally produced content under the raw key given, not one from buildKey. Returns null
     * when another editor holds the key or any step throws. Max-age and max-stale are written as
     * 0, which isStale treats as no limit, so these entries never expire.
     */
    fun createEntry(key: String, timestamp: Long, writeBody: (OutputStream) -> Unit = { _ -> }): File? {
        var edit: DiskLruCache.Editor? = null
        try {
            edit = diskCache.edit(key) ?: return null
            val file = edit.getFile(BODY_INDEX)
            file.parentFile?.mkdirs()
            if (!file.exists()) {
                file.createNewFile()
            }
            file.outputStream().use(writeBody)
            edit.set(TIMESTAMP_INDEX, timestamp.toString())
            edit.set(MAX_AGE_INDEX, "0")
            edit.set(MAX_STALE_INDEX, "0")
            edit.commit()
            edit.abortUnlessCommitted()
            return file
        } catch (t: Exception) {
            // Releases the key so later edits are not blocked.
            edit?.abortUnlessCommitted()
            AppLog.errorWithThrowable(logTag, "Failed to create cache entry for $key", t)
        }
        return null
    }

    /**
     * False when there is no entry or its time can't be read; true only once a stored limit has
     * passed.
     */
    fun isExpired(uri: Uri): Boolean {
        val entry = getMetadata(uri)
        return entry != null && entry.isStale
    }

    /**
     * Downloads [uri] into this cache when an editor for its key is available and returns the
     * stored file. If no editor can be obtained the currently cached file (if any) is returned.
     * Failed downloads are recorded so that further attempts wait for an increasing backoff.
     */
    fun getOrFetch(uri: Uri): File? {
        val key = buildKey(uri)

        var snapshot: DiskLruCache.Value? = null
        var editor: DiskLruCache.Editor? = null
        var cachedResponse: Response? = null

        try {
            // Read before any download so it can be returned during backoff, on failure, or when
            // the key is busy.
            snapshot = diskCache[key]
            val retryState = retryStates[key]
            // While backing off no download is tried; the cached file (if any) is returned.
            if (retryState != null && !retryState.isReady) {
                return snapshot?.getFile(BODY_INDEX)
            }

            // Null while another edit on this key is open; control then skips to the cleanup and
            // returns the existing snapshot.
            editor = diskCache.edit(key)

            if (editor != null) {
                val file = editor.getFile(BODY_INDEX)
                val request = Request.Builder().url(uri.toString()).build()
                cachedResponse = client.newCall(request).execute()

                // Turning a non-2xx or bodiless response into IOException sends it through the
                // backoff path below.
                if (!cachedResponse.isSuccessful || cachedResponse.body == null) {
                    throw IOException("Unexpected code $cachedResponse")
                }

                if (cachedResponse.networkResponse != null) {
                    AppLog.infoArgs(logTag, "HTTP FETCHED %s from %s", key, uri.toString())
                } else {
                    AppLog.infoArgs(logTag, "HTTP CACHE RESPONSE %s from %s", key, uri.toString())
                }

                if (!file.exists()) {
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                }

                cachedResponse.body?.use { body ->
                    file.outputStream().use { output -> body.byteStream().copyTo(output) }
                }

                val cacheControl = cachedResponse.cacheControl
                editor.set(TIMESTAMP_INDEX, System.currentTimeMillis().toString())
                editor.set(MAX_AGE_INDEX, cacheControl.maxAgeSeconds.toString())
                // OkHttp reports a missing directive as -1, and no-cache is stored as 0; isStale
                // ignores both. For example, "max-age=3600" stores 3600, so the entry goes stale
                // after an hour.
                editor.set(MAX_STALE_INDEX, if (cacheControl.noCache) 0.toString() else cacheControl.maxStaleSeconds.toString())
                editor.commit()

                // Success clears the backoff, and the memo is dropped so getMetadata rebuilds it
                // from the new values.
                retryStates.remove(key)
                metadataCache.remove(key)

                // Re-read after commit so the committed body file is returned.
                snapshot = diskCache[key]
                return snapshot?.getFile(BODY_INDEX)
            }
        } catch (e: IOException) {
            // A first failure starts at failureCount 1, a 120 s wait; each later one doubles it,
            // to 240 s, then 480 s.
            if (!retryStates.containsKey(key)) {
                retryStates[key] = RetryBackoff()
            } else {
                retryStates[key]!!.recordFailure()
            }
            AppLog.warning(logTag, "Cache get failed for $key: ${e.message}, retry: ${retryStates[key]?.retrySeconds} secs")
        } catch (e: IllegalArgumentException) {
            if (!retryStates.containsKey(key)) {
                retryStates[key] = RetryBackoff()
            } else {
                retryStates[key]!!.recordFailure()
            }
            AppLog.warning(logTag, "Cache get failed for $key: ${e.message}, retry: ${retryStates[key]?.retrySeconds} secs")
        }

        try {
            // Aborts an editor left uncommitted by an exception so the key is not held open.
            editor?.abortUnlessCommitted()
            cachedResponse?.close()
        } catch (e: Exception) {
            // no-op
        }

        return snapshot?.getFile(BODY_INDEX)
    }

    /**
     * Lookup only, with no network access; null when absent or unreadable.
     */
    fun getCachedFile(uri: Uri): File? {
        val key = buildKey(uri)
        try {
            diskCache[key]?.let {
                logTag
                return it.getFile(BODY_INDEX)
            }
        } catch (e: IOException) {
            // no-op
        }
        return null
    }

    /**
     * For raw keys, such as those passed to createEntry.
     */
    fun getFileByKey(key: String): File? {
        try {
            diskCache[key]?.let {
                return it.getFile(BODY_INDEX)
            }
        } catch (e: IOException) {
            // no-op
        }
        return null
    }

    /**
     * The body file's lastModified, not the stored TIMESTAMP value, marks which version a memoized
     * CacheEntry belongs to. A mismatch rebuilds it, and 0 (no entry or unreadable) drops the
     * memo.
     */
    private fun getMetadata(uri: Uri): CacheEntry? {
        val key = buildKey(uri)
        try {
            val snapshot = diskCache[key]
            val timestamp = entryLastModified(snapshot)
            if (timestamp != 0L) {
                val cached = metadataCache[key]
                if (cached != null && cached.storedAt == timestamp) {
                    return cached
                }
                // A nonzero timestamp means snapshot was non-null.
                val entry = CacheEntry(snapshot!!, timestamp)
                metadataCache.put(key, entry)
                return entry
            } else {
                metadataCache.remove(key)
            }
        } catch (e: IOException) {
            return null
        }

        return null
    }

    override fun close() {
        diskCache.close()
    }

    private class CacheEntry(
        entry: DiskLruCache.Value,
        val storedAt: Long
    ) {
        /**
         * Unparsable values fall back to seven days.
         */
        val maxAgeSeconds: Int = entry.getString(MAX_AGE_INDEX).toIntOrNull() ?: (7 * 24 * 60 * 60)
        val maxStaleSeconds: Int = entry.getString(MAX_STALE_INDEX).toIntOrNull() ?: (7 * 24 * 60 * 60)

        val isStale: Boolean
            get() {
                // Age is in whole seconds. With max-age 3600 and a file written two hours ago, age
                // is 7200 and the entry is stale. Limits below 1 are ignored.
                val age = (System.currentTimeMillis() - storedAt) / 1000
                return (1 <= maxAgeSeconds && maxAgeSeconds < age)
                        || (1 <= maxStaleSeconds && maxStaleSeconds < age)
            }
    }

    /**
     * Covers only the memoized entries, at most 200, ordered oldest first; toMap keeps that order.
     */
    fun getEntryTimestamps(): Map<String, Long> = metadataCache.snapshot()
        .mapValues { (_, entry) -> entry.storedAt }
        // Sort the map by values timestamp
        .toList()
        .sortedWith(ValueComparator())
        .toMap()

    class ValueComparator : Comparator<Pair<String, Long>> {
        override fun compare(o1: Pair<String, Long>?, o2: Pair<String, Long>?): Int {
            return compareValues(o1!!.second, o2!!.second)
        }
    }

    /**
     * Uses the memo first, else rebuilds it; 0 when nothing is cached.
     */
    fun getLastModified(uri: Uri): Long {
        val key = buildKey(uri)
        val data = metadataCache[key] ?: getMetadata(uri)
        return data?.storedAt ?: 0L
    }

    /**
     * True when no failure is recorded or the backoff delay has passed.
     */
    fun canFetch(uri: Uri): Boolean {
        val key = buildKey(uri)
        val retryState = retryStates[key]
        return retryState == null || retryState.isReady
    }

    /**
     * The delay is BASE_RETRY_MS times 2^failureCount, measured from the latest failure.
     */
    private class RetryBackoff {
        private var failureCount = 1
        private var lastFailure: Long = System.currentTimeMillis()

        val retryAt: Long
            get() = lastFailure + (BASE_RETRY_MS * 2.0.pow(failureCount).toInt())

        val retrySeconds: Int
            get() = (BASE_RETRY_MS * 2.0.pow(failureCount).toInt()) / 1000

        fun recordFailure() {
            lastFailure = System.currentTimeMillis()
            failureCount++
        }

        val isReady: Boolean
            get() = System.currentTimeMillis() > retryAt
    }

    companion object Factory {
        private const val VALUE_COUNT = 4
        private const val MAX_SIZE_BYTES = 1024L * 1024L * 256L // 256 MB
        private const val BODY_INDEX = 0
        private const val TIMESTAMP_INDEX = 1
        private const val MAX_AGE_INDEX = 2
        private const val MAX_STALE_INDEX = 3

        private var instance : org.lansaza.http.HttpDiskCache? = null
        /**
         * Held in the companion so backoff and memo state is shared by every instance.
         */
        private val retryStates = ConcurrentHashMap<String, RetryBackoff>()
        private val metadataCache = LruCache<String, CacheEntry>(200)

        /**
         * Returns 0 for a missing entry or an unreadable file; getMetadata treats 0 as "no entry".
         */
        private fun entryLastModified(snapshot: DiskLruCache.Value?): Long {
            val file = snapshot?.getFile(BODY_INDEX)
            return try {
                file?.lastModified() ?: 0L
            } catch (e: Exception) {
                AppLog.warningWithThrowable(logTag, "Unable to check file last modified", e)
                0L
            }
        }

        @SuppressLint("DefaultLocale")
        private fun buildKey(uri: Uri): String {
            // The key is the host plus the URI string's hash, zero-padded to ten digits, so URIs
            // with the same host and hash share one entry.
            val key = String.format("%s/%010d", uri.host, MathUtils.unsignedToLong(uri.toString().hashCode()))
            return key.filterAscii()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun obtain(context: Context) : org.lansaza.http.HttpDiskCache {
            // Locking makes sure a second caller reuses the first instance instead of opening
            // another.
            return synchronized(logTag) {
                instance ?: run {
                    val file = File(context.cacheDir, "http")
                    val cache = HttpDiskCache(file, MAX_SIZE_BYTES)
                    instance = cache
                    cache
                }
            }
        }

        private const val BASE_RETRY_MS = 60 * 1000
    }
}
