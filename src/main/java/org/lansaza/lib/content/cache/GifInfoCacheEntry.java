/*
 * Holds a GifTexImage2D in the memory cache with its loop count and frame delay, set through
 * GifInfoBuilder. Its size is estimated from the image's dimensions rather than read from an
 * allocation, and recycling ignores any error the image throws.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifTexImage2D;

/**
 * Holds an GifTexImage2D value plus the loop count and frame delay it was built with.
 */
public class GifInfoCacheEntry extends CacheEntry<GifTexImage2D> {

    private final GifTexImage2D gifInfo;
    private final int byteCount;
    private final int frameDelay;
    private final int loopCount;

    private GifInfoCacheEntry(GifInfoCacheEntry.GifInfoBuilder builder) {
        super(builder);
        this.gifInfo = GifInfoBuilder.getGifInfo(builder);
        this.loopCount = GifInfoBuilder.getLoopCount(builder);
        this.frameDelay = GifInfoBuilder.getFrameDelay(builder);
        // Estimated as four bytes per pixel, so a 100 by 50 image counts as 20,000 bytes; a null
        // image counts as 0.
        this.byteCount = gifInfo != null ? gifInfo.getWidth() * gifInfo.getHeight() * 4 : 0;
    }

    @Override
    public int sizeBytes() {
        return byteCount;
    }

    /**
     * Errors from the image are swallowed and true is still returned, so tryRecycle marks the
     * entry loaded.
     */
    @Override
    public boolean recycle() {
        if (gifInfo != null) {
            try {
                gifInfo.recycle();
            } catch (Exception e) {
                // Ignore
            }
        }
        return true;
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    public int getLoopCount() {
        return loopCount;
    }

    @Override
    @Nullable
    public GifTexImage2D getValue() {
        return gifInfo;
    }

    final public static class GifInfoBuilder extends CacheEntryBuilder<GifInfoBuilder, GifTexImage2D> {

        private final GifTexImage2D gifInfo;
        /**
         * Both default to 1 when their setters are not called.
         */
        private int loopCount = 1;
        private int frameDelay = 1;

        public GifInfoBuilder(@NonNull ContentSource source, @Nullable GifTexImage2D gifInfo) {
            super(source);
            this.gifInfo = gifInfo;
        }

        static GifTexImage2D getGifInfo(GifInfoBuilder builder) {
            return builder.gifInfo;
        }

        static int getFrameDelay(GifInfoBuilder builder) {
            return builder.frameDelay;
        }

        static int getLoopCount(GifInfoBuilder builder) {
            return builder.loopCount;
        }

        public GifInfoCacheEntry build() {
            return new GifInfoCacheEntry(this);
        }

        public GifInfoBuilder setFrameDelay(int frameDelay) {
            this.frameDelay = frameDelay;
            return self();
        }

        public GifInfoBuilder setLoopCount(int loopCount) {
            this.loopCount = loopCount;
            return self();
        }
    }
}
