package org.lansaza.lib.loader.caching;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Each invoke opens the disk cache for the context captured at construction, as the diskCache of a
 * new MetadataCache; nothing is cached here.
 */
public final class CacheFactory implements Function0 {
    public final Context $context;

    public CacheFactory(Context context) {
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new MetadataCache(this.$context).getDiskCache();
    }
}
