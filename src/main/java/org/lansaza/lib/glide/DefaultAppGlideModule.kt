/*
 * Sets app-wide Glide options: the log level comes from BuildEnv, a disk cache is built in the
 * app's internal cache directory, and the default request options are set.
 */
package org.lansaza.lib.glide

import android.content.Context
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import org.lansaza.config.BuildEnv

@GlideModule
class DefaultAppGlideModule : AppGlideModule() {

    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) {
        // The later setDefaultRequestOptions call replaces these options, so the default strategy
        // ends up AUTOMATIC, not NONE.
        builder.setLogLevel(BuildEnv.glideBuilderOption())
            .setDefaultRequestOptions(
                RequestOptions.diskCacheStrategyOf(
                    DiskCacheStrategy.NONE
                )
            )

        // 50 MB disk cache named "image_cache"
        builder.setDiskCache {
            // 52428800 is 50 × 1024 × 1024 bytes; Glide calls this factory when it builds its disk
            // cache.
            InternalCacheDiskCacheFactory(
                context, "image_cache", 52428800L
            ).build()
        }

        builder.setDefaultRequestOptions(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        )
    }
}
