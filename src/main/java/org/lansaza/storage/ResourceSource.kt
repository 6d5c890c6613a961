/*
 * Wraps a URI and routes all work to the first stream provider in a fixed list whose canHandle
 * accepts it, so list order decides precedence when several match. ensureCached and openStream do
 * the same lookup, and cacheKey gives DiskCache a stable name per URI.
 */
package org.lansaza.storage

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.storage.providers.ArchiveProvider
import org.lansaza.storage.providers.AssetProvider
import org.lansaza.storage.providers.ContentStreamProvider
import org.lansaza.storage.providers.DocumentProvider
import org.lansaza.storage.providers.FileStreamProvider
import org.lansaza.storage.providers.HttpProvider
import org.lansaza.storage.providers.SpaceProvider
import org.lansaza.storage.providers.StreamProvider

class ResourceSource(
    val uri: Uri
) {
    companion object {
        /**
         * Built once on first use and shared by every ResourceSource.
         */
        private val providers: List<StreamProvider> by lazy { createProviders() }

        private fun createProviders(): List<StreamProvider> {
            return listOf(
                FileStreamProvider(),
                AssetProvider(),
                SpaceProvider(),
                DocumentProvider(),
                ContentStreamProvider(),
                ArchiveProvider(),
                HttpProvider()
            )
        }
    }

    // Name-based UUID derived from the source URI
    val cacheKey: String by lazy {
        // nameUUIDFromBytes makes an MD5-based type 3 UUID, so equal URI strings always map to the
        // same key, and a key is safe to use as a file name.
        UUID.nameUUIDFromBytes(uri.toString().toByteArray()).toString()
    }

    suspend fun ensureCached(context: Context) {
        // When no provider matches, this silently does nothing.
        providers.firstOrNull { it.canHandle(uri) }?.handle(context, uri)
    }

    suspend fun openStream(context: Context): Result<InputStream> = withContext(Dispatchers.IO) {
        try {
            // Exceptions thrown by a provider become failures, and an unmatched URI fails with
            // IOException.
            providers.firstOrNull { it.canHandle(uri) }?.openStream(context, uri)
                ?: Result.failure(IOException("Unsupported source: $uri"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
