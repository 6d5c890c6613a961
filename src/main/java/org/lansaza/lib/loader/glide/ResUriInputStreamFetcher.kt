package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream
import org.lansaza.lib.loader.data.ResourceRef

/**
 * Implementation of a Glide [DataFetcher] that load any [InputStream] for a given [ResourceRef]
 * defined as [ResourceRef] uri.
 */
internal class ResUriInputStreamFetcher(
    private val context: Context,
    private val resourceUri: ResourceRef
) : DataFetcher<InputStream> {

    /**
     * Held so cleanup() can close it. It is null when opening threw.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            // Exceptions from opening become onLoadFailed. Unlike UriInputStreamFetcher, nothing
            // is logged.
            stream = resourceUri.openStream(context)
            callback.onDataReady(stream)
        } catch (e: Exception) {
            callback.onLoadFailed(e)
        }
    }

    /**
     * Close failures are ignored because the stream has no further use after a load.
     */
    override fun cleanup() {
        try {
            stream?.close()
        } catch (_: Exception) {
            // Nothing, do not log
        }
    }

    override fun getDataClass() = InputStream::class.java

    override fun getDataSource() = DataSource.LOCAL

    /**
     * Opening happens synchronously in loadData, so there is nothing to abort.
     */
    override fun cancel() {
        // Nothing
    }
}
