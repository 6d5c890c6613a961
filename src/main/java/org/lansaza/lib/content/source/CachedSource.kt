/*
 * Wraps a KFile reference as a ContentSource of local files, resolving it once and handing cache
 * state, timestamps and downloads to KFileCache. For a relative reference, the factory builds the
 * key from the URI plus the environment's search reference and space, so the same path in
 * different spaces yields different keys. A relative file is resolved lazily against that space
 * and search filter on first use, and the result is reused by every later call.
 */
package org.lansaza.lib.content.source

import android.content.Context
import org.lansaza.config.PresetSpace
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.appendIf
import java.io.File
import java.io.IOException

/**
 * A ContentSource that supports using the [KFileCache] to resolve a [KFile] and
 * provide a local file.
 */
class CachedSource private constructor(
    key: String,
    private val source: KFile,
    private val config: PresetSpace? = null,
    private val filters: Array<KFile> = emptyArray()

) : ContentSource<File>(key) {
    /**
     * Memo of the resolved file; null until resolve has run.
     */
    private var resolved: KFile? = null
    private fun resolve(context: Context): KFile {
        // Locks on this so concurrent callers resolve only once. Absolute files are used as they
        // are, and a relative file that cannot be resolved falls back to the unresolved reference.
        return synchronized(this) {
            resolved ?: (if (!source.isRelative) {
                source
            } else {
                source.resolve(context, config, *filters) ?: source
            }).also {
                resolved = it
            }
        }
    }

    override fun hasContent(context: Context): Boolean {
        return true
    }

    override fun isCached(context: Context): Boolean {
        // Until something has resolved the file, this reports true. After that it asks KFileCache,
        // and an IOException counts as not cached.
        return resolved == null ||
            try {
                KFileCache.get(context).isCached(context, resolve(context))
            } catch (e: IOException) {
                false
            }
    }

    override fun getOutputType(): Class<File> = File::class.java

    override fun getLastModified(context: Context): Long {
        return try {
            // Calls resolve, so this may trigger the first resolution; an IOException gives 0.
            KFileCache.get(context).getLastModified(resolve(context))
        } catch (e: IOException) {
            0
        }
    }

    override fun isUpToDate(context: Context): Boolean {
        // Same pattern as isCached: unresolved reports true; otherwise the result is whether
        // KFileCache allows a download.
        return resolved == null ||
            try {
                KFileCache.get(context).isDownloadAllowed(resolve(context))
            } catch (e: IOException) {
                false
            }
    }

    override fun isRemote(): Boolean {
            return false
        }

    @Throws(IOException::class)
    override fun fetch(context: Context, options: SourceOptions): File? {
        val cache = KFileCache.get(context)
        // The local copy is used only when downloadIfNotLocal is false and getFile returns
        // non-null; otherwise the file is downloaded into the cache.
        return cache.getFile(context, resolve(context), false)
            .takeIf { !options.downloadIfNotLocal } ?: cache.downloadToCache(context, resolve(context))
    }

    class CachedSourceFactory : ContentSource.Factory() {
        override fun create(uri: String, context: KContext?): ContentSource<*> {
            val fileRef = KFile.KFileBuilder(uri).build()
            if (fileRef.isRelative && context != null) {
                val environment = context.environment
                if (environment != null) {
                    val spaceId = environment.spaceId
                    val searchRef = environment.defaultFileRef
                    // Example: URI U with search reference R and space title T gives the key
                    // U/search:R/spaceId:T; absent parts are left out.
                    val spaceUri = StringBuilder(uri).run {
                        appendIf(searchRef != null, "/search:$searchRef")
                        appendIf(spaceId != null, "/spaceId:${spaceId?.title}")
                    }.toString()
                    // The search reference, when present, is the only filter passed to resolution.
                    val filters = searchRef?.let { arrayOf(searchRef) } ?: emptyArray<KFile>()
                    return CachedSource(
                        spaceUri,
                        fileRef,
                        spaceId,
                        filters
                    )
                }
            }
            // Absolute references, or a missing KContext or environment, keep the plain URI as the
            // key, with no space and no filters.
            return CachedSource(
                uri,
                fileRef
            )
        }

        override fun matches(uri: String): Boolean {
            return KFile.isKfileString(uri)
        }
    }
}
