/*
 * Keeps copies of documents in a size-limited disk LRU cache under the app's generic directory,
 * one file per key, stored under the MD5 of the caller's key. get(context) lazily creates a single
 * shared instance. cacheDocument copies a document's content through the content resolver into the
 * entry's file and commits it. getFile and getLastModified read a committed entry back, giving
 * null or 0 when it is absent.
 */
package org.lansaza.lib.caching

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.disklrucache.DiskLruCache
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.md5
import java.io.Closeable
import java.io.File
import java.io.IOException

class GenericCache private constructor(file: File, maxSize: Long) : Closeable {

    @Transient
    private val diskCache: DiskLruCache = DiskLruCache.open(file, APP_VERSION, VALUE_COUNT, maxSize)

    companion object {

        private const val ENTRY_INDEX = 0

        private const val MAX_SIZE_BYTES = 100 * 1024 * 1024L

        // DiskLruCache discards stored entries when the version or value count in its journal
        // differs from these, so changing either empties the cache.
        private const val APP_VERSION = 2

        private const val VALUE_COUNT = 1

        private var instance: GenericCache? = null

        @JvmStatic
        @Throws(IOException::class)
        operator fun get(context: Context): GenericCache {
            synchronized(logTag()) {
                if (instance == null) {
                    val cacheDir = AppUtils.getGenericDir(context)
                    instance = GenericCache(cacheDir, MAX_SIZE_BYTES)
                }
            }
            return instance!!
        }

    }

    fun getFile(key: String): File? {
        val hashKey = key.md5()
        return try {
            val entry = diskCache[hashKey]
            entry?.getFile(ENTRY_INDEX)
        } catch (e: IOException) {
            null
        }
    }

    @Throws(IOException::class)
    override fun close() {
        diskCache.close()
    }

    fun getLastModified(key: String): Long {
        val hashKey = key.md5()
        return diskCache[hashKey]
                ?.getFile(ENTRY_INDEX)
                ?.lastModified()
                ?: 0L
    }

    fun cacheDocument(context: Context, key: String, document: DocumentFile): File? {
        val hashKey = key.md5()
        var entry: DiskLruCache.Editor? = null
        return try {
            // edit returns null while another edit of the same key is open; in that case nothing
            // is written and null is returned.
            entry = diskCache.edit(hashKey) ?: return null
            val writeFile = entry.getFile(ENTRY_INDEX)
            context.contentResolver.openInputStream(document.uri)?.use { input ->
                writeFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            entry.commit()
            // Reads the committed snapshot back, so the caller gets the file the cache holds after
            // commit rather than the editor's working file.
            diskCache[hashKey]?.getFile(ENTRY_INDEX)
        } catch (e: Exception) {
            AppLog.warningWithThrowable(logTag(), "Cache set failed for $key / $hashKey", e)
            // Any failure, including one during the copy, aborts the edit so a half-written entry
            // is not kept.
            try {
                entry?.abort()
            } catch (e: Exception) {
                // Ignore
            }
            null
        }
    }
}
