/*
 * Keeps a size-bounded disk cache of KFile contents on top of DiskLruCache, with each key holding
 * the file body in slot 0 and its metadata as strings in slots 1 to 5. One shared instance is
 * created lazily by from(). download() fills one key from a KFile stream, and preload() fills many
 * keys from the entries of a zip archive. getEntry() turns stored metadata into Entry objects,
 * held in a shared LruCache, that decide staleness. Failed downloads are tracked per key in
 * retryStates, so download() refuses to run again until an exponentially growing delay has passed.
 */
package org.lansaza.lib.caching

import android.content.Context
import android.net.Uri
import android.util.LruCache
import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipInputStream
import kotlin.math.pow
import org.apache.commons.io.FileUtils
import org.apache.commons.io.m_2
import org.apache.commons.lang3.z0_2
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KEnv
import org.lansaza.lib.KFile
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils

/**
 * Passed to DiskLruCache.open as the app version, so changing it makes the existing journal
 * incompatible and the cache starts over.
 */
private const val APP_VERSION = 2

class KFileDiskCache @Throws(IOException::class) private constructor(directory: File, maxSize: Long) : Closeable {
    private val diskLruCache: DiskLruCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize)

    companion object {
        // Slot indexes within one DiskLruCache key: slot 0 holds the file body and the rest hold
        // metadata strings written by download() and preload().
        private const val INDEX_FILE = 0
        private const val INDEX_FILE_URI = 1
        private const val INDEX_SOURCE_URI = 2
        private const val INDEX_SOURCE_PKG = 3
        private const val INDEX_SIZE = 4
        private const val INDEX_MODIFIED = 5
        // Must equal the number of slots above, since DiskLruCache.open fixes how many values
        // every key has.
        private const val VALUE_COUNT = 6
        // 100 * 1024 * 1024 = 104,857,600 bytes before DiskLruCache evicts least recently used
        // keys.
        private const val MAX_CACHE_SIZE = 100 * 1024 * 1024L
        private const val MILLIS_PER_SECOND = 1000

        private lateinit var instance: KFileDiskCache

        // Shared by all callers and capped at 200 parsed entries; getEntry() rebuilds an entry
        // whenever the file timestamp no longer matches.
        private val entryCache = LruCache<String, Entry>(200)

        @JvmStatic
        @Throws(IOException::class)
        fun from(context: Context): KFileDiskCache {
            return getOrCreate(context)
        }

        // Only resets the backoff records, so every key may be downloaded again at once; disk
        // contents and entryCache are kept.
        @JvmStatic
        fun clearCache() {
            clearEntries()
        }

        // The isInitialized check runs inside the synchronized block, so concurrent first callers
        // create only one instance.
        private fun getOrCreate(context: Context): KFileDiskCache {
            synchronized(logTag()) {
                if (!::instance.isInitialized) {
                    val folder = KEnv.getKFileCache(context)
                    instance = KFileDiskCache(folder, MAX_CACHE_SIZE)
                }
            }
            return instance
        }

        // Keyed by KFile.uniqueId; a key is present only between a failed download and the next
        // successful one.
        private val retryStates = ConcurrentHashMap<String, RetryState>()

        private fun clearEntries() {
            retryStates.clear()
        }

        // Returns 0 when there is no value or the check throws, and getEntry() treats 0 as "no
        // usable entry".
        private fun fileTimestamp(value: DiskLruCache.Value?): Long {
            val file = value?.getFile(0)
            var fileModified = 0L
            if (file != null) {
                try {
                    fileModified = file.lastModified()
                } catch (e: Exception) {
                    AppLog.e(logTag(), "Unable to check file last modified", e)
                }
            }
            return fileModified
        }
    }

    @Throws(IOException::class)
    override fun close() {
        diskLruCache.close()
    }

    /**
     * A missing entry counts as not stale.
     */
    fun isStale(context: Context, kFile: KFile): Boolean {
        return getEntry(kFile)?.isOutdated(context) == true
    }

    /**
     * Returns the cached body file after a successful write, or null when backing off, when the
     * key is busy, or on IOException.
     */
    fun download(context: Context, kFile: KFile): File? {
        val id = kFile.uniqueId
        var editor: DiskLruCache.Editor? = null
        var inputStream: InputStream? = null
        try {
            // During backoff the method returns at once, without touching the disk cache.
            retryStates[id]?.let {
                if (!it.isBackoffExpired()) {
                    return null
                }
            }
            // A null editor means another edit of the same key is in progress, so this call gives
            // up rather than waiting.
            editor = diskLruCache.edit(id)
            if (editor == null) {
                return null
            }
            val filePath = editor.getFile(0)
            val kFileStream = kFile.openStream(context)
            inputStream = kFileStream.inputStream()
            FileUtils.y(inputStream, filePath)
            try {
                inputStream.close()
            } catch (ignored: Exception) {
            }
            // The size and source fields come from the stream, and the timestamp records when it
            // was cached, not when the source changed.
            editor.set(INDEX_FILE_URI, kFile.uriString)
            editor.set(INDEX_SOURCE_URI, kFileStream.sourceUri())
            editor.set(INDEX_SOURCE_PKG, kFileStream.sourcePkg())
            editor.set(INDEX_SIZE, "${kFileStream.size()}")
            editor.set(INDEX_MODIFIED, "${System.currentTimeMillis()}")
            editor.e()
            // Clearing the cached Entry makes the next lookup reparse the metadata just written.
            retryStates.remove(id)
            entryCache.remove(id)
            return diskLruCache.get(id).getFile(0)
        } catch (e: IOException) {
            // The first failure creates a record with retryCount 1, and later ones bump the count
            // and restart the clock.
            if (!retryStates.containsKey(id)) {
                retryStates[id] = RetryState()
            } else {
                retryStates[id]?.recordFailure()
            }
            AppLog.d(
                logTag(),
                "Cache get failed for ${id}: ${e.message}, retry: ${retryStates[id]?.getRetrySeconds()} secs"
            )
        }
        // Reached only after an IOException; this cleanup runs on the editor left open by the
        // failed write.
        try {
            editor?.b()
            inputStream?.close()
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * With fetch false a present body is returned even if stale, and a missing one gives null;
     * with fetch true a missing or stale body is downloaded.
     */
    fun getFile(context: Context, kFile: KFile, fetch: Boolean): File? {
        val id = kFile.uniqueId
        try {
            val value = diskLruCache.get(id)
            if (value != null && (!fetch || !isStale(context, kFile))) {
                return value.getFile(0)
            }
            if (fetch) {
                return download(context, kFile)
            }
        } catch (ignored: IOException) {
        }
        return null
    }

    /**
     * Returns the body file's timestamp, not the INDEX_MODIFIED string, and 0 when nothing is
     * cached.
     */
    fun getLastModified(kFile: KFile): Long {
        val entry = entryCache.get(kFile.uniqueId) ?: getEntry(kFile)
        return entry?.lastModified ?: 0L
    }

    /**
     * The archive is reread only when the marker entry for the preset variant's path is missing or
     * outdated; otherwise nothing is written or recursed into.
     */
    fun preload(context: Context, kFile: KFile) {
        val rootKFile = KFile.Builder()
            .withAuthority(kFile.authority)
            .withArchive(kFile.archive)
            .build()

        val entries = mutableListOf<KFile>()
        val zipEntry = getEntry(
            KFile.Builder(rootKFile)
                .appendPath(PresetVariant.fromUri(rootKFile.uriString).pathSegment)
                .build()
        )
        // The marker is the root KFile plus the preset path segment, so its freshness stands for
        // the whole archive.
        if (zipEntry == null || zipEntry.isOutdated(context)) {
            AppLog.iFormat(
                logTag(),
                "Preload: %s [%s]",
                kFile,
                if (zipEntry == null) "new" else "expired"
            )
            var editor: DiskLruCache.Editor? = null
            var inputStream: ZipInputStream? = null
            try {
                val source = rootKFile.openStream(context)
                inputStream = ZipInputStream(source.inputStream())
                while (true) {
                    val zipFileEntry = inputStream.nextEntry ?: break
                    val zipEntryFile = KFile.Builder(rootKFile)
                        .appendPath(zipFileEntry.name)
                        .build()
                    if (PresetVariant.fromUri(zipEntryFile.uriString) == PresetVariant.preset()) {
                        entries.add(zipEntryFile)
                    }

                    val cacheKey = zipEntryFile.uniqueId
                    // Every zip entry gets its own key, and entries whose key is busy are skipped
                    // while the stream moves on.
                    editor = diskLruCache.edit(cacheKey)
                    if (editor == null) {
                        entryCache.remove(cacheKey)
                        continue
                    }
                    FileUtils.openOutputStream(editor.getFile(0)).use { output ->
                        m_2.v(inputStream, output)
                    }

                    editor.set(INDEX_FILE_URI, kFile.uriString)
                    editor.set(INDEX_SOURCE_URI, source.sourceUri())
                    editor.set(INDEX_SOURCE_PKG, source.sourcePkg())
                    editor.set(INDEX_SIZE, "${source.size()}")
                    editor.set(INDEX_MODIFIED, "${System.currentTimeMillis()}")
                    editor.e()
                    // After the edit is committed the editor is cleared, so the cleanup below
                    // touches only an edit left open by an exception.
                    editor = null
                    entryCache.remove(cacheKey)
                }
            } catch (e: IOException) {
                AppLog.e(logTag(), "Unable to read data from preset: $rootKFile", e)
            }
            try {
                editor?.b()
                inputStream?.close()
            } catch (ignored: Exception) {
            }
        }
        // Preset entries found inside the archive are preloaded as well
        for (kFile in entries) {
            preload(context, kFile)
        }
    }

    /**
     * True from the first failure until getNextRetryTime() has passed.
     */
    fun isBackingOff(kFile: KFile): Boolean {
        val id = kFile.uniqueId
        if (retryStates.containsKey(id)) {
            if (retryStates[id]?.isBackoffExpired() != true) {
                return true
            }
        }
        return false
    }

    /**
     * The Entry is reused only while its lastModified equals the body file's current timestamp, so
     * a rewritten file forces a fresh parse.
     */
    private fun getEntry(kFile: KFile): Entry? {
        val entryId = kFile.uniqueId
        try {
            val idValue = diskLruCache.get(entryId)
            val fileTs = fileTimestamp(idValue)

            return if (fileTs != 0L) {
                var entry = entryCache.get(entryId)
                if (entry == null || entry.lastModified != fileTs) {
                    entry = Entry(idValue, fileTs)
                    entryCache.put(entryId, entry)
                }
                entry
            } else {
                // A missing value or a zero timestamp also drops any stale cached Entry.
                entryCache.remove(entryId)
                null
            }
        } catch (e: IOException) {
            return null
        }
    }

    // Exponential backoff: a retry is allowed 2^retryCount seconds after the last failure
    private class RetryState {
        private var lastFailureTime: Long = System.currentTimeMillis()
        private var retryCount: Int = 1

        fun getRetrySeconds(): Int = 2.0.pow(retryCount).toInt() * MILLIS_PER_SECOND / MILLIS_PER_SECOND

        /**
         * For example, after the second failure retryCount is 2, so a retry is allowed 4 * 1000 =
         * 4000 ms after that failure.
         */
        fun getNextRetryTime(): Long = lastFailureTime + 2.0.pow(retryCount).toInt() * MILLIS_PER_SECOND

        fun recordFailure() {
            lastFailureTime = System.currentTimeMillis()
            retryCount++
        }

        fun isBackoffExpired(): Boolean {
            return System.currentTimeMillis() > getNextRetryTime()
        }
    }

    /**
     * Reads the metadata slots once; a missing or non-numeric size becomes 0 and a blank source
     * URI becomes null.
     */
    private class Entry @Throws(IOException::class) constructor(idValue: DiskLruCache.Value, val lastModified: Long) {
        val uriString = idValue.getString(INDEX_FILE_URI)
        val size = idValue.getString(INDEX_SIZE)?.toLongOrNull() ?: 0L
        val uri = idValue.getString(INDEX_SOURCE_URI)?.let { if (it.isBlank()) null else Uri.parse(it) }
        val sourcePkg: String = idValue.getString(INDEX_SOURCE_PKG)
        val file by lazy { KFile.Builder(uriString).build() }
        var expired: Boolean = false

        /**
         * Once an entry is found outdated, expired stays true, so later calls skip the size and
         * package checks.
         */
        fun isOutdated(context: Context): Boolean {
            if (expired) {
                return true
            }
            // With a source URI, the entry is outdated when the cached size is less than the
            // file's current size, for example 1000 cached against 1200 now.
            val outdated = if (uri != null) {
                val fileSize = file.getSize(context)
                (size < fileSize).also {
                    if (it) {
                        expired = true
                    }
                }
            } else if (!z0_2.I0(sourcePkg) && size != 0L) {
                val versionCode = PackageUtils.getVersionCode(context, sourcePkg)
                // A version code of 0 never marks the entry outdated.
                val outdated = if (versionCode != 0) {
                    size < versionCode
                } else {
                    false
                }
                if (outdated) {
                    expired = true
                }
                outdated
            } else {
                false
            }
            return outdated
        }
    }
}
