/*
 * Holds a FeedModel as a cache entry that goes to the fallback cache, counts as a fixed 5 KB and
 * is never released by recycling.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.model.FeedModel;
import org.lansaza.lib.content.source.ContentSource;

public class ModelCacheEntry extends CacheEntry<FeedModel> {

    private final FeedModel model;

    private ModelCacheEntry(ModelCacheEntry.ModelBuilder builder) {
        super(builder);
        this.model = ModelBuilder.getModel(builder);
    }

    /**
     * Returning false routes this entry into MemoryCacheManager's 5 MB fallback cache.
     */
    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int sizeBytes() {
        // A flat 5,120-byte estimate, so the fallback cache fits about 1,024 models when it holds
        // nothing else.
        return 1024 * 5;
    }

    /**
     * Returning false leaves the entry unloaded, so the model stays readable through getValue
     * after eviction.
     */
    @Override
    public boolean recycle() {
        return false;
    }

    @Override
    @Nullable
    public FeedModel getValue() {
        return model;
    }

    final public static class ModelBuilder extends CacheEntryBuilder<ModelCacheEntry.ModelBuilder, FeedModel> {

        private final FeedModel model;

        public ModelBuilder(@NonNull ContentSource source, @Nullable FeedModel model) {
            super(source);
            this.model = model;
        }

        static FeedModel getModel(ModelBuilder builder) {
            return builder.model;
        }

        public ModelCacheEntry build() {
            return new ModelCacheEntry(this);
        }
    }
}
