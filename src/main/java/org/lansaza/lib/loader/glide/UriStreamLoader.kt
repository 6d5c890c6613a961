/*
 * Lets Glide read bytes for strings that ArchiveUri recognises by parsing each one into an archive
 * uri. It pairs a uri-text cache key with a fetcher that opens the stream on demand.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import org.lansaza.lib.loader.data.ArchiveUri

/**
 * [ModelLoader] that handles loading an [InputStream] from archive uris
 */
class UriStreamLoader(context: Context) : ModelLoader<String, InputStream> {

    /**
     * Keeping the application context means an activity passed in is not retained by fetchers.
     */
    private val context = context.applicationContext

    /**
     * Strings that isKuri rejects are left to the other registered loaders.
     */
    override fun handles(model: String) = ArchiveUri.isKuri(model)

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        val uri = ArchiveUri.parse(model)
        val cacheKey = UriCacheKey(uri.uri)
        val fetcher = UriInputStreamFetcher(context, uri)
        // The same uri always yields an equal key, so repeated loads can hit Glide's caches.
        return ModelLoader.LoadData(cacheKey, fetcher)
    }

    class UriStreamLoaderFactory(val context: Context) :
        ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            // Each build passes the stored context on, and the loader narrows it to the
            // application context.
            return UriStreamLoader(context)
        }

        override fun teardown() {
            // Nothing to do here
        }
    }
}
