/*
 * Lets Glide read bytes for any resource-reference string. It parses the string and hands the
 * result to a stream fetcher, using the uri as the cache key. Unlike the drawable loader, it
 * accepts references with or without a resource id.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import org.lansaza.lib.loader.data.ResourceRef

/**
 * [ModelLoader] that handles loading an [InputStream] from resource urls
 */
class ResStreamLoader(private val context: Context) : ModelLoader<String, InputStream> {

    /**
     * Only the uri form is checked here, and parsing waits until buildLoadData.
     */
    override fun handles(model: String) = ResourceRef.isResourceUri(model)

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        val resourceUri = ResourceRef.parse(model)
        // Two strings that parse to the same uri share one cache entry, since the key compares uri
        // text.
        return ModelLoader.LoadData(
            UriCacheKey(resourceUri.uri),
            ResUriInputStreamFetcher(context, resourceUri)
        )
    }

    class ResStreamLoaderFactory(private val context: Context) :
        ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            // The multiFactory is ignored, because this loader delegates to no other loader.
            return ResStreamLoader(context)
        }

        override fun teardown() {
            // Nothing to do here
        }
    }
}
