/*
 * Lets Glide load a Drawable for a resource-reference string that names a package but no resource
 * id, by fetching that package's application icon. handles() parses the model to check that the id
 * is 0. buildLoadData() parses it again and pairs a uri-based cache key with the icon fetcher.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import org.lansaza.lib.loader.data.ResourceRef

/**
 * [ModelLoader] that supports loading [Drawable] resources from a [ResourceRef] uri
 * without a resource id, loading the application icon of its package.
 */
class ResDrawableLoader(private val context: Context) : ModelLoader<String, Drawable> {

    /**
     * The first check stops parse from ever seeing a non-resource string, and a reference with a
     * nonzero id is left to the other loaders.
     */
    override fun handles(model: String) =
        ResourceRef.isResourceUri(model) && ResourceRef.parse(model).resourceId == 0

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Drawable>? {
        val resourceUri = ResourceRef.parse(model)
        // The key comes from the parsed uri, so model strings that parse to the same uri share
        // cached results.
        return ModelLoader.LoadData(
            UriCacheKey(resourceUri.uri),
            ResIconDrawableFetcher(context, resourceUri)
        )
    }

    class ResDrawableLoaderFactory(private val context: Context) :
        ModelLoaderFactory<String, Drawable> {
        /**
         * Builds a fresh loader each time and does not use the multiFactory.
         */
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, Drawable> {
            return ResDrawableLoader(context)
        }

        override fun teardown() {
            // Nothing to do here
        }
    }
}
