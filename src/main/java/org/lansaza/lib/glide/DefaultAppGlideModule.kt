package org.lansaza.lib.glide

import android.content.Context
import annotations.GlideModuleMarker
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.g_2
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import org.lansaza.config.BuildEnv

@GlideModuleMarker
class DefaultAppGlideModule : AppGlideModule() {

    /**
     * Glide calls this once while building its instance, so these are app-wide defaults.
     */
    override fun applyOptions(
        context: Context,
        builder: GlideBuilder
    ) {
        builder.p(BuildEnv.glideBuilderOption())
            .setDefaultRequestOptions(
                RequestOptions.diskCacheStrategyOf(
                    DiskCacheStrategy.b
                )
            )

        // 50 MB disk cache named "image_cache"
        builder.setDiskCache {
            // 52428800 bytes is 50 × 1024 × 1024.
            g_2(
                context, "image_cache", 52428800L
            ).build()
        }

        builder.setDefaultRequestOptions(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
        )
    }
}
