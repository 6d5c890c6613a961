/*
 * Keeps one string per preset Uri in a disk LRU cache under the external cache directory, opened
 * lazily on first use. Each Uri becomes a fixed-format key via buildCacheKey, and both methods log
 * and swallow exceptions, so a failure shows up as a null read or a skipped write.
 */
package org.lansaza.lib.loader.caching

import android.content.Context
import android.net.Uri
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.LazyValue

/**
 * Stores and retrieves extra metadata related to a preset
 */
class PresetMetadataDiskCache(context: Context) {
    private val cache by lazy {
        val cacheDir = File(context.externalCacheDir, "loader_metadata")
        val versionCode = PackageUtils.getVersionCode(context, context.packageName)
        // The version code is the cache's app version, so a different version discards old
        // entries; cacheVersion is the value count, giving each entry one slot at index 0.
        DiskLruCache.open(cacheDir, versionCode, cacheVersion, 5 * 1024 * 1024) // 5MB
    }

    fun readValue(uri: Uri): String? {
        val key = buildCacheKey(uri)
        return try {
            cache[key]?.getString(0)
        } catch (e: Exception) {
            AppLog.error(this.logTag(), "Unable to read cache entry $key", e)
            null
        }
    }

    fun writeValue(uri: Uri, value: String) {
        val key = buildCacheKey(uri)
        try {
            // A null editor means the entry is already being edited, and the write is skipped.
            cache.edit(key)?.let {
                try {
                    it[0] = value
                    it.commit()
                } catch (e: Exception) {
                    AppLog.error(this.logTag(), "Unable to write cache key $key", e)
                } finally {
                    // Releases the entry if commit was not reached, so later edits are not
                    // blocked.
                    it.abortUnlessCommitted()
                }
            }
        } catch (e: Exception) {
            AppLog.error(this.logTag(), "Unable to edit cache key $key", e)
        }
    }

    companion object : LazyValue<PresetMetadataDiskCache, Context>(::PresetMetadataDiskCache) {
        private const val cacheVersion = 1

        private fun buildCacheKey(uri: Uri): String {
            val authority = uri.authority?.replace('.', '_') ?: "unknown"
            val query = uri.query?.hashCode() ?: 0
            // A Uri without a path uses the whole Uri's hash instead.
            val path = uri.path?.hashCode() ?: uri.hashCode()
            // Masking turns each hash into an unsigned 32-bit value so the ten-digit fields never
            // hold a minus sign; a hash of -1 becomes 4294967295.
            val queryHex = query.toLong() and 0xFFFFFFFFL
            val pathHex = path.toLong() and 0xFFFFFFFFL
            return String.format("%s_%010d_%010d", authority, queryHex, pathHex)
        }
    }
}
