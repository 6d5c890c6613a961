package org.lansaza.storage

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.storage.providers.AssetProvider
import org.lansaza.storage.providers.CacheProvider
import org.lansaza.storage.providers.ContentUriProvider
import org.lansaza.storage.providers.DataSourceHttpProvider
import org.lansaza.storage.providers.DataSourceProvider
import org.lansaza.storage.providers.FileSystemProvider
import org.lansaza.storage.providers.LocalFileProvider
import org.lansaza.storage.providers.ResourceProvider

/**
 * DataSource represents a source of data identified by its [uri].
 *
 * The first DataSourceProvider able to handle the [uri] is used to prepare the source
 * and to open its InputStream.
 *
 * [id] is derived from the [uri] and is used by DataSourceClient.fetch as cache key.
 */
public class DataSource(
    public val uri: Uri,
) {
    internal val id: String by lazy {
        // Name-based UUID of the uri text, so the same uri always yields the same id across runs
        // and instances, and any uri maps to a fixed-length hex-and-dash key.
        uri.toString().toByteArray().let { UUID.nameUUIDFromBytes(it) }.toString()
    }

    public suspend fun prepareSource(context: Context) {
        // An unhandled uri is silently ignored here, unlike inputStream, which reports it as a
        // failure.
        storageSources.firstOrNull { it.canHandle(uri) }?.prepare(context, uri)
    }

    internal suspend fun inputStream(context: Context): Result<InputStream> =
        withContext(Dispatchers.IO) {
            try {
                // No matching provider gives an IOException failure rather than null.
                storageSources.firstOrNull { it.canHandle(uri) }?.openInputStream(context, uri) ?: Result.failure(
                    IOException("Unsupported source: $uri"),
                )
            } catch (e: Exception) {
                // Exceptions thrown by a provider are returned as a failure, never rethrown.
                Result.failure(e)
            }
        }

    internal companion object {
        /**
         * Order is priority: the first provider whose canHandle accepts the uri is used, so a
         * provider placed earlier shadows later ones for the uris they share.
         */
        private val storageSources: List<DataSourceProvider> by lazy {
            listOf(
                LocalFileProvider(),
                ContentUriProvider(),
                AssetProvider(),
                ResourceProvider(),
                CacheProvider(),
                FileSystemProvider(),
                DataSourceHttpProvider(),
            )
        }
    }
}
