/*
 * Caches KFile contents in a 100 MiB disk LRU cache keyed by the file's id. Beside each content
 * file it stores the file's name, the stream's uri, label and length, and the write time.
 * get(context) lazily builds one shared instance, and getFile serves a cached copy or falls back
 * to downloadToCache. downloadToCache records failures per key in retryStates, so after repeated
 * failures it waits 2, 4, 8 seconds and so on before another attempt. loadEntry parses entry
 * metadata into CacheEntry objects memoized in recentEntries, whose checkExpired decides
 * staleness, and preload unpacks a preset archive into per-entry records and recurses into nested
 * komponent presets.
 */
package org.lansaza.lib.caching

import android.content.Context
import android.net.Uri
import android.util.LruCache
import com.bumptech.glide.disklrucache.DiskLruCache
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import org.apache.commons.lang3.StringUtils
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipInputStream
import kotlin.math.pow

class KFileCache private constructor(file: File, maxSize: Long) : Closeable {

    @Transient
    private val diskCache: DiskLruCache = DiskLruCache.open(file, APP_VERSION, VALUE_COUNT, maxSize)

    companion object {

        // Per-key failure history shared across the process. A key has an entry only between a
        // failed download and the next successful one, or until clearAllRetryStates empties the
        // map.
        private val retryStates = ConcurrentHashMap<String, RetryState>()

        // Memo of parsed metadata for up to 200 keys. It is reused only while the content file's
        // last-modified time still matches the time stored with the memo.
        private val recentEntries = LruCache<String, CacheEntry>(200)

        private const val MAX_SIZE_BYTES = 100 * 1024 * 1024L

        private const val APP_VERSION = 2

        // Six values per entry, addressed by the INDEX_ constants below. DiskLruCache drops stored
        // entries if this count or APP_VERSION changes.
        private const val VALUE_COUNT = 6

        private const val INDEX_FILE = 0

        private const val INDEX_NAME = 1

        private const val INDEX_URI = 2

        private const val INDEX_KFILE = 3

        private const val INDEX_LENGTH = 4

        private const val INDEX_TIME = 5

        private const val MILLIS_PER_SECOND = 1000

        private var instance: KFileCache? = null

        // Uses the content file's last-modified time as the entry's version stamp. It returns 0
        // when there is no snapshot, no file or an error, and callers treat 0 as not cached.
        private fun readLastModified(entry: DiskLruCache.Value?): Long {
            return entry?.getFile(INDEX_FILE)?.let { file: File ->
                try {
                    file.lastModified()
                } catch (e: Exception) {
                    AppLog.warningWithThrowable(logTag(), "Unable to check file last modified", e)
                    0L
                }
            } ?: 0L
        }

        @JvmStatic
        @Throws(IOException::class)
        fun get(context: Context): KFileCache {
            synchronized(logTag()) {
                if (instance == null) {
                    val cacheDir = AppUtils.getKfilesDir(context)
                    instance = KFileCache(cacheDir, MAX_SIZE_BYTES)
                }
            }
            return instance!!
        }

        @JvmStatic
        fun clearAllRetryStates() {
            retryStates.clear()
        }
    }

    @Throws(IOException::class)
    override fun close() {
        diskCache.close()
    }

    /**
     * Returns the memoized CacheEntry when its stamp equals the file's current last-modified time;
     * otherwise it parses a fresh one from the snapshot and replaces the memo. For example, a file
     * rewritten by downloadToCache gets a new timestamp, so the old parsed entry is dropped on the
     * next lookup. A missing entry also evicts the memo.
     */
    private fun loadEntry(kFile: KFile): CacheEntry? {
        val key = kFile.id
        return try {
            val cachedSnapshot = diskCache[key]
            val entryTime = readLastModified(cachedSnapshot)
            if (entryTime != 0L) {
                val cachedEntry = recentEntries[key]
                if (cachedEntry == null || cachedEntry.lastModified != entryTime) {
                    // A nonzero time can only come from a snapshot, so the snapshot is non-null
                    // here. Parsing may throw IOException, which yields null.
                    CacheEntry(cachedSnapshot!!, entryTime).also {
                        recentEntries.put(key, it)
                    }
                } else {
                    return cachedEntry
                }
            } else {
                recentEntries.remove(key)
                null
            }
        } catch (e: IOException) {
            null
        }
    }

    // True when a cache entry exists for the file but is out of date
    fun isCached(context: Context, kFile: KFile): Boolean {
        val cached = loadEntry(kFile)
        return cached != null && cached.checkExpired(context)
    }

    @Suppress("NestedBlockDepth")
    fun downloadToCache(context: Context, kFile: KFile): File? {
        val key = kFile.id
        var entry: DiskLruCache.Editor? = null
        var inputStream: InputStream? = null

        return try {
            // Check if we've failed too recently for this file
            retryStates[key]?.let { retryState ->
                if (!retryState.isBackoffActive) {
                    return null // Still in backoff period, don't retry
                }
            }

            logTag()

            // edit gives null while another edit of this key is open; the download is then skipped
            // without touching the retry state.
            entry = diskCache.edit(key) ?: return null

            val cacheFile = entry.getFile(INDEX_FILE)
            val streamResource = kFile.openStream(context)
            inputStream = streamResource.stream
            // The content is written before the metadata strings, and commit comes last, so
            // readers never see a partly written entry.
            FileUtils.copyInputStreamToFile(inputStream, cacheFile)
            try {
                inputStream?.close()
            } catch (e: Exception) {
                // Ignore
            }

            // INDEX_NAME holds the KFile's uri string, which CacheEntry rebuilds into a KFile to
            // check its size. INDEX_LENGTH holds the stream length that checkExpired compares.
            entry.set(INDEX_NAME, kFile.uriString)
            entry.set(INDEX_URI, streamResource.uriString)
            entry.set(INDEX_KFILE, streamResource.label)
            entry.set(INDEX_LENGTH, streamResource.length.toString())
            entry.set(INDEX_TIME, System.currentTimeMillis().toString())
            entry.commit()

            // Clear retry state on successful download
            retryStates.remove(key)
            recentEntries.remove(key)

            diskCache[key].getFile(INDEX_FILE)
        } catch (e: IOException) {
            // Track failure for retry logic
            if (!retryStates.containsKey(key)) {
                retryStates[key] = RetryState()
            } else {
                retryStates[key]!!.recordFailure()
            }

            AppLog.warning(
                logTag(),
                "Cache get failed for $key: ${e.message}, retry: ${retryStates[key]?.retrySeconds} secs"
            )

            // Aborting discards the uncommitted edit, so the key can be edited again.
            try {
                entry?.abort()
                inputStream?.close()
            } catch (e: Exception) {
                // Ignore
            }
            null
        }
    }

    /**
     * Serves the cached file when it exists and, if checkExpired is set, isCached does not report
     * it stale. Otherwise it downloads when checkExpired or the debug no-cache flag is set. With
     * checkExpired false and nothing cached, the result is null and no download is tried.
     */
    fun getFile(context: Context, kFile: KFile, checkExpired: Boolean): File? {
        val key = kFile.id
        val ignoreCache = BuildEnv.isDebugBuild() &&
                DebugFlagSettings.get(context).isNoCacheOnPresetLoad
        if (ignoreCache) {
            AppLog.info(logTag(), "Ignoring cache for $kFile")
        }
        return try {
            val cachedSnapshot = diskCache[key]
            if (!ignoreCache && cachedSnapshot != null && (!checkExpired || !isCached(context, kFile))) {
                cachedSnapshot.getFile(INDEX_FILE)
            } else if (checkExpired || ignoreCache) {
                downloadToCache(context, kFile)
            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
    }

    fun getLastModified(kFile: KFile): Long {
        val key = kFile.id
        val cached = loadEntry(kFile)
        return cached?.lastModified ?: 0L
    }

    /**
     * Freshness is checked only through the archive's config file: if that entry exists and is not
     * expired, the whole archive and its nested presets are skipped. Otherwise each zip entry is
     * written under the id of a KFile built from the archive root plus the entry name.
     */
    fun preload(context: Context, kFile: KFile) {
        val rootPresetFile = KFile.KFileBuilder()
                .setAuthority(kFile.authority)
                .setArchive(kFile.archive)
                .build()
        val rootConfigFile = KFile.KFileBuilder(rootPresetFile)
                .appendPath(PresetVariant.findByFileNameOrDefault(rootPresetFile.uriString).configJsonFileName)
                .build()
        val presetFiles = ArrayList<KFile>()

        val cached = loadEntry(rootConfigFile)
        if (cached == null || cached.checkExpired(context)) {
            AppLog.infoArgs(logTag(), "Preload: %s [%s]",
                    kFile, if (cached == null) "new" else "expired")
            var entry: DiskLruCache.Editor? = null
            var ioException: IOException? = null
            var zipInputStream: ZipInputStream? = null

            try {
                val streamResource = rootPresetFile.openStream(context)
                zipInputStream = ZipInputStream(streamResource.stream)

                zipInputStream.also {
                    while (true) {
                        try {
                            // nextEntry advances the shared zip stream, so the copy below reads
                            // exactly this entry's bytes. An entry whose edit is refused is
                            // skipped unread.
                            val entryFile = it.nextEntry ?: break
                            val zipKFile = KFile.KFileBuilder(rootPresetFile)
                                .appendPath(entryFile.name)
                                .build()

                            if (PresetVariant.findByFileNameOrDefault(zipKFile.uriString) == PresetVariant.komponent) {
                                presetFiles.add(zipKFile)
                            }

                            val key = zipKFile.id
                            logTag()
                            entry = diskCache.edit(key)

                            entry?.let { eContent ->
                                val cacheFile = eContent.getFile(INDEX_FILE)
                                FileUtils.openOutputStream(cacheFile).use { cacheOutputStream ->
                                    IOUtils.copy(it, cacheOutputStream)
                                }
                                eContent.set(INDEX_NAME, kFile.uriString)
                                eContent.set(INDEX_URI, streamResource.uriString)
                                eContent.set(INDEX_KFILE, streamResource.label)
                                eContent.set(INDEX_LENGTH, streamResource.length.toString())
                                eContent.set(INDEX_TIME, System.currentTimeMillis().toString())
                                eContent.commit()
                                // Clearing the editor after commit leaves only an uncommitted edit
                                // for the abort in the cleanup below.
                                entry = null
                            }
                            recentEntries.remove(key)
                        } catch (e: IOException) {
                            // An error stops the loop and leaves the remaining zip entries
                            // uncached; it is logged once below.
                            ioException = e
                            break
                        }
                    }
                }
            } catch (e: IOException) {
                ioException = e
            }
            ioException?.also {
                AppLog.warningWithThrowable(logTag(), "Unable to read data from preset: $rootPresetFile", it)
            }
            try {
                entry?.abort()
                zipInputStream?.close()
            } catch (e: Exception) {
                // Ignore
            }
        }

        // presetFiles is filled only when the archive was unpacked above, so a fresh archive
        // triggers no recursion.
        presetFiles.forEach {
            preload(context, it)
        }
    }

    /**
     * Refuses a download only while the key has a retry state whose wait has not yet passed.
     */
    fun isDownloadAllowed(kFile: KFile): Boolean {
        val key = kFile.id
        if (retryStates.containsKey(key)) {
            val retryState = retryStates[key]
            if (retryState == null || !retryState.isBackoffActive) {
                return false
            }
        }
        return true
    }

    private class RetryState {
        private var attempt = 1
        private var lastFailure = System.currentTimeMillis()

        /**
         * The failure time plus 2^attempt seconds; for attempt 3 that is lastFailure + 8000 ms.
         */
        val retryAt: Long
            get() = lastFailure + 2.0.pow(attempt).toInt() * MILLIS_PER_SECOND

        /**
         * 2^attempt in seconds, for example 4 for attempt 2; it is read only for the failure log
         * message.
         */
        val retrySeconds: Int
            get() = (2.0.pow(attempt).toInt() * MILLIS_PER_SECOND) / MILLIS_PER_SECOND

        fun recordFailure() {
            lastFailure = System.currentTimeMillis()
            attempt++
        }

        val isBackoffActive: Boolean
            get() = System.currentTimeMillis() > retryAt
    }


    /**
     * Parsed metadata of one snapshot, tagged with the content file's last-modified time, which
     * loadEntry uses to decide whether the memo is current.
     */
    private class CacheEntry @Throws(IOException::class) constructor(entry: DiskLruCache.Value, val lastModified: Long) {

        private val name: String = entry.getString(INDEX_NAME)

        private val length = entry.getString(INDEX_LENGTH)?.toLongOrNull() ?: 0L

        private val uri = entry.getString(INDEX_URI)
                ?.takeUnless(String::isBlank)
                ?.let(Uri::parse)

        private val kfileId: String = entry.getString(INDEX_KFILE)

        val kFile: KFile by lazy {
            KFile.KFileBuilder(name).build()
        }

        private var expired = false

        /**
         * Once found expired, the result sticks for this object. With a stored uri, the entry is
         * stale when the stored length is below the current size, for example 1000 stored against
         * 1200 now. Without a uri, a nonempty stored label and nonzero length are compared with
         * that package's version code, and a version code of 0 never expires the entry. Any other
         * case counts as fresh.
         */
        fun checkExpired(context: Context): Boolean {
            if (expired) return true
            if (uri != null) {
                val currentSize = kFile.getSize(context)
                expired = length < currentSize
                if (expired) {
                    logTag()
                }
                return expired
            } else if (!StringUtils.isEmpty(kfileId) && length != 0L) {
                val currentVersion = PackageUtils.getVersionCode(context, kfileId)
                expired = currentVersion != 0 && length < currentVersion
                if (expired) {
                    logTag()
                }
                return expired
            }
            return false;
        }

    }
}
