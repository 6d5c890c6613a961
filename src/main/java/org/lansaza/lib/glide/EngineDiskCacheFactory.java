package org.lansaza.lib.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

/**
 * Glide calls build() when it needs the disk cache, so creation is deferred until then; each call
 * builds the 50 MB "image_cache" internal disk cache that DefaultAppGlideModule.applyOptions sets.
 */
public final class EngineDiskCacheFactory implements DiskCache.Factory {
    public final Context context;

    public EngineDiskCacheFactory(Context context) {
        this.context = context;
    }

    @Override
    public final DiskCache build() {
        return new InternalCacheDiskCacheFactory(context, "image_cache", 52428800L).build();
    }
}
