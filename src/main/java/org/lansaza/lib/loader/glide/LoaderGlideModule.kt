/*
 * Registers this library's loaders with Glide for String models: a resource stream loader, an
 * app-icon drawable loader and an archive-uri stream loader. Each is prepended, so Glide asks it
 * before its built-in String loaders. Each loader's handles() method decides which strings it
 * takes, and anything it rejects falls through to the next registered loader.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.LibraryGlideModule
import java.io.InputStream
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

/**
 * Register all our Loaders on Glide
 */
@GlideModule
class LoaderGlideModule : LibraryGlideModule() {
    override fun registerComponents(ctx: Context, glide: Glide, registry: Registry) {
        AppLog.info(logTag(), "Registering loader Glide module")
        registry.prepend(
            String::class.java,
            InputStream::class.java,
            ResStreamLoader.ResStreamLoaderFactory(ctx)
        )
        registry.prepend(
            String::class.java,
            Drawable::class.java,
            ResDrawableLoader.ResDrawableLoaderFactory(ctx)
        )
        // Because this is prepended last, it is asked before the resource stream loader registered
        // above for the same String to InputStream pair.
        registry.prepend(
            String::class.java,
            InputStream::class.java,
            UriStreamLoader.UriStreamLoaderFactory(ctx)
        )
    }
}
