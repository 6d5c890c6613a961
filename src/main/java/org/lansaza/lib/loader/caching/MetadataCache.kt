/*
 * Keeps metadata strings in a size-capped disk cache keyed by URI, opened lazily under the
 * external cache directory. readEntry and writeEntry both turn a URI into a key through buildKey.
 * Both log cache failures and swallow them, so a failed read looks like a miss and a failed write
 * is simply lost.
 */
package org.lansaza.lib.loader.caching

import android.content.Context
import android.net.Uri
import com.jakewharton.disklrucache.DiskLruCache
import java.io.File
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.LazyValue
import org.lansaza.lib.utils.PackageUtils

class MetadataCache(context: Context) {

    /**
     * Opened on first access. Passing the app version makes DiskLruCache discard the cache when
     * the version changes. VALUE_COUNT is 1, so each entry holds one value at index 0.
     * The size is capped at 5 MiB (5,242,880 bytes).
     */
    val diskCache: DiskLruCache by lazy {
        val cacheDir = File(
            context.externalCacheDir,
            "loader_metadata"
        )
        DiskLruCache.open(
            cacheDir,
            PackageUtils.getVersionCode(context, context.packageName),
            VALUE_COUNT,
            5L * 1024 * 1024
        )
    }

    fun readEntry(uri: Uri): String? {
        val key = buildKey(uri)
        return try {
            // A key with no stored entry gives a null snapshot, and so null.
            val snapshot = diskCache[key]
            snapshot?.getString(0)
        } catch (e: Exception) {
            AppLog.w(this.logTag(), "Unable to read cache entry $key", e)
            null
        }
    }

    fun writeEntry(uri: Uri, value: String) {
        val key = buildKey(uri)
        this.logTag()
        try {
            // edit returns null while another edit of the same key is open, and the write is then
            // skipped; abortUnlessCommitted in finally releases the editor if set or commit threw.
            diskCache.edit(key)?.apply {
                try {
                    set(0, value)
                    commit()
                } catch (e: Exception) {
                    AppLog.w(this@MetadataCache.logTag(), "Unable to write cache key $key", e)
                } finally {
                    abortUnlessCommitted()
                }
            }
        } catch (e: Exception) {
            AppLog.w(this.logTag(), "Unable to edit cache key $key", e)
        }
    }

    companion object : LazyValue<MetadataCache, Context>(::MetadataCache) {

        private const val VALUE_COUNT = 1

        private fun buildKey(uri: Uri): String {
            // Hashes are masked to unsigned 32-bit values and zero-padded to ten digits, so a hash
            // of -1 becomes 4294967295 and a null query gives 0000000000; the authority a.b
            // becomes a_b.
            return "%s_%010d_%010d".format(
                uri.authority?.replace('.', '_') ?: "unknown",
                ((uri.query?.hashCode() ?: 0).toLong() and 0xFFFFFFFFL),
                ((uri.path?.hashCode() ?: uri.hashCode()).toLong() and 0xFFFFFFFFL)
            )
        }
    }
}
