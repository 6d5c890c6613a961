package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.GifDrawableCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * A request for a {@link GifDrawable} with default sampling size based on given height, width and current display
 */
public class GifDrawableRequest extends SampledRequest<GifDrawable, GifDrawableCacheEntry, GifDrawableRequest> {

    /**
     * Creates a new {@link GifDrawableRequest}
     *
     * @param context the current UI Context
     * @param builder Holding all the parameters
     */
    protected GifDrawableRequest(@NonNull Context context, GifDrawableRequestBuilder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifDrawableCacheEntry createEntry(@NonNull ContentSource<?> src, @Nullable GifDrawable output) {
        // The entry stores the current max width and max height in its loop count and frame delay
        // fields, and needsReload compares against them.
        return new GifDrawableCacheEntry.GifDrawableBuilder(src, output)
                .setLoopCount(getMaxWidth())
                .setFrameDelay(getMaxHeight())
                .build();
    }

    @Override
    protected boolean needsReload(@NonNull Context context, @Nullable GifDrawableCacheEntry cacheEntry) {
        // Reloads when a stored value differs from the current limit by a factor of 2 or more,
        // e.g. stored 1000 against max 480 (ratio 2.08) or against 2000 (ratio 0.5). Strictly
        // between 0.5 and 2, the cached drawable is reused.
        return cacheEntry == null
                || super.needsReload(context, cacheEntry)
                || (float)cacheEntry.getFrameDelay() / getMaxHeight() >= 2.0f
                || (float)cacheEntry.getLoopCount() / getMaxWidth() >= 2.0f
                || (float)cacheEntry.getFrameDelay() / getMaxHeight() <= 0.5f
                || (float)cacheEntry.getLoopCount() / getMaxWidth() <= 0.5f;
    }

    @NonNull
    @Override
    protected GifDrawableCacheEntry createFromSource(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        return createEntry(src, decodeGifDrawable(context, src));
    }

    /**
     * Decodes a {@link GifDrawable} from a context and source
     *
     * @param context the given UI Context
     * @param src the given source
     * @return the {@link GifDrawable} obtained from the given source
     * @throws Exception if unable to decode the source
     */
    @NonNull
    protected GifDrawable decodeGifDrawable(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        GifDrawableBuilder builder = new GifDrawableBuilder();
        // Computing the sample size reads the metadata through src.load, so the source is loaded
        // twice per decode.
        builder.sampleSize(computeSampleSize(context, src));
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream is = (InputStream) src.load(context)) {
                return builder.from(is).build();
            }
        }
        if (src.getOutputType().equals(File.class)) {
            File file = (File) src.load(context);
            if (file != null && file.canRead()) {
                return builder.from(file).build();
            }
            throw new FileNotFoundException("Unable to get File from source");
        }

        throw new UnsupportedOperationException("Source is not supported");

    }

    @NonNull
    @Override
    protected Class<GifDrawable> getOutputClass() {
        return GifDrawable.class;
    }

    @NonNull
    @Override
    protected Class<GifDrawableCacheEntry> getCacheClass() {
        return GifDrawableCacheEntry.class;
    }

    public static class GifDrawableRequestBuilder extends SampledRequestBuilder<GifDrawableRequestBuilder, GifDrawable, GifDrawableRequest> {

        /**
         * Creates a new {@link GifDrawableRequest#GifDrawableRequestBuilder}
         * @param queue the request queue to be assigned to this request
         * @param key the key to use
         */
        protected GifDrawableRequestBuilder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifDrawableRequest createRequest(@NonNull Context context) {
            return new GifDrawableRequest(context, this);
        }

    }
}
