/*
 * Holds GIF animation metadata as a cache entry that goes to the fallback cache, counts as a fixed
 * 1024 bytes and is never released by recycling.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

public class GifMetaDataCacheEntry extends CacheEntry<GifAnimationMetaData> {

    private final GifAnimationMetaData metaData;

    private GifMetaDataCacheEntry(GifMetaDataCacheEntry.GifMetaDataBuilder builder) {
        super(builder);
        this.metaData = GifMetaDataBuilder.getMetaData(builder);
    }

    /**
     * Returning false routes this entry into MemoryCacheManager's 5 MB fallback cache.
     */
    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * A flat estimate, so the fallback cache fits about 5,120 such entries.
     */
    @Override
    public int sizeBytes() {
        return 1024;
    }

    /**
     * Returning false leaves the entry unloaded, so getValue keeps returning the metadata after
     * eviction.
     */
    @Override
    public boolean recycle() {
        return false;
    }

    @Override
    @Nullable
    public GifAnimationMetaData getValue() {
        return metaData;
    }

    final public static class GifMetaDataBuilder extends CacheEntryBuilder<GifMetaDataBuilder, GifAnimationMetaData> {

        private final GifAnimationMetaData metaData;

        public GifMetaDataBuilder(@NonNull ContentSource source, @Nullable GifAnimationMetaData metaData) {
            super(source);
            this.metaData = metaData;
        }

        static GifAnimationMetaData getMetaData(GifMetaDataBuilder builder) {
            return builder.metaData;
        }

        public GifMetaDataCacheEntry build() {
            return new GifMetaDataCacheEntry(this);
        }

    }
}
