package org.lansaza.lib.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Glide calls build() when it needs the disk cache, so creation is deferred until then; each call
 * delegates to DefaultAppGlideModule.createDiskCache.
 */
public final class EngineDiskCacheFactory implements DiskCache.Factory {
    public final Context context;

    public EngineDiskCacheFactory(Context context) {
        this.context = context;
    }

    @Override
    public final DiskCache build() {
        return DefaultAppGlideModule.createDiskCache(context);
    }
}
