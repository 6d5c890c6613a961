package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.GifMetaDataCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * A request for a {@link GifAnimationMetaData} with default downsampling size based on given height, width and current display
 */
public class GifMetaDataRequest extends SampledRequest<GifAnimationMetaData, GifMetaDataCacheEntry, GifMetaDataRequest> {

    /**
     * Creates a new {@link GifMetaDataRequest}
     *
     * @param context the current UI Context
     * @param builder Holding all the parameters
     */
    protected GifMetaDataRequest(@NonNull Context context, GifMetaDataRequestBuilder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifMetaDataCacheEntry createEntry(@NonNull ContentSource<?> src, @Nullable GifAnimationMetaData output) {
        // No size values are stored, so cached metadata is reused whatever the current max size.
        return new GifMetaDataCacheEntry.GifMetaDataBuilder(src, output)
                .build();
    }

    @Override
    protected boolean needsReload(@NonNull Context context, @Nullable GifMetaDataCacheEntry cacheEntry) {
        // Only the base staleness rule applies. Unlike the drawable and texture requests, a change
        // in max size does not force a reload.
        return super.needsReload(context, cacheEntry);
    }

    @NonNull
    @Override
    protected GifMetaDataCacheEntry createFromSource(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        // Metadata is read from the full source, and no sample size is applied.
        return createEntry(src, decodeMetaData(context, src));
    }

    @NonNull
    @Override
    protected Class<GifAnimationMetaData> getOutputClass() {
        return GifAnimationMetaData.class;
    }

    @NonNull
    @Override
    protected Class<GifMetaDataCacheEntry> getCacheClass() {
        return GifMetaDataCacheEntry.class;
    }

    public static class GifMetaDataRequestBuilder extends SampledRequestBuilder<GifMetaDataRequestBuilder, GifAnimationMetaData, GifMetaDataRequest> {

        /**
         * Creates a new {@link GifMetaDataRequest#GifMetaDataRequestBuilder}
         * @param queue the request queue to be assigned to this request
         * @param key the key to use
         */
        protected GifMetaDataRequestBuilder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifMetaDataRequest createRequest(@NonNull Context context) {
            return new GifMetaDataRequest(context, this);
        }
    }
}
