/*
 * Loads a GIF source as a GifTexImage2D, downsampled to fit this request's maximum width and
 * height, and caches it as a GifInfoCacheEntry. When a load is due, the base request calls
 * createFromSource, which decodes the texture and wraps it with createEntry. needsReload compares
 * the sizes stored in a cached entry with the current limits, so a request with very different
 * limits reloads. The nested builder creates instances for the base build flow.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.cache.GifInfoCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

/**
 * A request for a {@link GifTexImage2D} with default sampling
 * size based on desired height, width and current display
 */
public class GifTextureRequest extends SampledRequest<GifTexImage2D, GifInfoCacheEntry, GifTextureRequest> {

    /**
     * Creates a new {@link GifTextureRequest}
     *
     * @param context the current UI Context
     * @param builder Holding all the parameters
     */
    protected GifTextureRequest(@NonNull Context context, GifTextureRequestBuilder builder) {
        super(context, builder);
    }

    @NonNull
    @Override
    protected GifInfoCacheEntry createEntry(@NonNull ContentSource<?> src, @Nullable GifTexImage2D output) {
        // The entry keeps this request's max width and height in its loop-count and frame-delay
        // fields, which is where needsReload reads them back.
        return new GifInfoCacheEntry.GifInfoBuilder(src, output)
                .setLoopCount(getMaxWidth())
                .setFrameDelay(getMaxHeight())
                .build();
    }

    @Override
    protected boolean needsReload(@NonNull Context context, @Nullable GifInfoCacheEntry cacheEntry) {
        // Reloads when either stored size is at least double or at most half the current limit;
        // for example, 1080 against maxHeight 500 gives 2.16 and reloads, while 700 against 500
        // gives 1.4 and keeps the entry. Both limits are at least 1, so the division is always
        // defined.
        return cacheEntry == null
                || super.needsReload(context, cacheEntry)
                || (float)cacheEntry.getFrameDelay() / getMaxHeight() >= 2.0f
                || (float)cacheEntry.getLoopCount() / getMaxWidth() >= 2.0f
                || (float)cacheEntry.getFrameDelay() / getMaxHeight() <= 0.5f
                || (float)cacheEntry.getLoopCount() / getMaxWidth() <= 0.5f;
    }

    @NonNull
    @Override
    protected GifInfoCacheEntry createFromSource(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        // Decode failures propagate; the base loadContent catches them and then tries the fallback
        // source.
        return createEntry(src, decodeTexture(context, src));
    }

    @NonNull
    protected GifTexImage2D decodeTexture(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        GifOptions options = new GifOptions();
        options.setInIsOpaque(false);
        // computeSampleSize loads the source once to read metadata, and the branches below load it
        // again for pixels.
        options.setInSampleSize(computeSampleSize(context, src));
        if (src.getOutputType().equals(InputStream.class)) {
            // try-with-resources closes the stream after the texture is built.
            try (InputStream is = (InputStream) src.load(context)) {
                return new GifTexImage2D(new InputSource.InputStreamSource(is), options);
            }
        }
        if (src.getOutputType().equals(File.class)) {
            File file = (File) src.load(context);
            if (file != null && file.canRead()) {
                return new GifTexImage2D(new InputSource.FileSource(file), options);
            }
            // A null or unreadable file fails here.
            throw new FileNotFoundException("Unable to get File from source");
        }

        // Only InputStream and File sources are decoded.
        throw new UnsupportedOperationException("Source is not supported");

    }

    @NonNull
    @Override
    protected Class<GifTexImage2D> getOutputClass() {
        return GifTexImage2D.class;
    }

    @NonNull
    @Override
    protected Class<GifInfoCacheEntry> getCacheClass() {
        return GifInfoCacheEntry.class;
    }

    @Override
    public String toString() {
        // Marks texture requests in the id that the base class writes into its log warnings.
        return super.toString() + "&target=texture";
    }

    public static class GifTextureRequestBuilder extends SampledRequestBuilder<GifTextureRequestBuilder, GifTexImage2D, GifTextureRequest> {

        /**
         * Creates a new {@link GifTextureRequest.GifTextureRequestBuilder}
         * @param queue the request queue to be assigned to this request
         * @param key the key to use
         */
        protected GifTextureRequestBuilder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected GifTextureRequest createRequest(@NonNull Context context) {
            // The base build method calls this, then registers the request and, with ALWAYS_QUEUE,
            // enqueues it if the cached entry needs a reload.
            return new GifTextureRequest(context, this);
        }
    }
}
