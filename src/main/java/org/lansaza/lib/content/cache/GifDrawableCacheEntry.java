/*
 * Holds a GifDrawable in the memory cache together with its loop count and frame delay, both fixed
 * at build time through GifDrawableBuilder. The size is read once from the drawable's allocation,
 * recycling ignores errors, and getValue returns null once recycling has marked the entry loaded.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Holds a GifDrawable value plus the loop count and frame delay it was built with.
 */
public class GifDrawableCacheEntry extends CacheEntry<GifDrawable> {

    private final GifDrawable gifDrawable;
    private final int byteCount;
    private final int frameDelay;
    private final int loopCount;

    private GifDrawableCacheEntry(GifDrawableCacheEntry.GifDrawableBuilder builder) {
        super(builder);
        this.gifDrawable = GifDrawableBuilder.getGifDrawable(builder);
        // The library reports the allocation as a long, which is cast to int here; a null or
        // already recycled drawable counts as 0 bytes.
        this.byteCount = (gifDrawable != null && !gifDrawable.isRecycled()) ? (int) gifDrawable.getAllocationByteCount() : 0;
        this.loopCount = GifDrawableBuilder.getLoopCount(builder);
        this.frameDelay = GifDrawableBuilder.getFrameDelay(builder);
    }

    @Override
    public int sizeBytes() {
        return byteCount;
    }

    /**
     * Any exception from the drawable is swallowed and true is still returned, so the entry is
     * marked loaded either way.
     */
    @Override
    public boolean recycle() {
        if (gifDrawable != null) {
            try {
                gifDrawable.recycle();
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

    /**
     * Null once recycled through tryRecycle, otherwise the held drawable.
     */
    @Override
    @Nullable
    public GifDrawable getValue() {
        return isLoaded() ? null : gifDrawable;
    }

    final public static class GifDrawableBuilder extends CacheEntryBuilder<GifDrawableBuilder, GifDrawable> {

        private final GifDrawable gifDrawable;
        /**
         * Both default to 1 when their setters are not called.
         */
        private int loopCount = 1;
        private int frameDelay = 1;

        public GifDrawableBuilder(@NonNull ContentSource source, @Nullable GifDrawable gifDrawable) {
            super(source);
            this.gifDrawable = gifDrawable;
        }

        static GifDrawable getGifDrawable(GifDrawableBuilder builder) {
            return builder.gifDrawable;
        }

        static int getFrameDelay(GifDrawableBuilder builder) {
            return builder.frameDelay;
        }

        static int getLoopCount(GifDrawableBuilder builder) {
            return builder.loopCount;
        }

        public GifDrawableCacheEntry build() {
            return new GifDrawableCacheEntry(this);
        }

        public GifDrawableBuilder setFrameDelay(int frameDelay) {
            this.frameDelay = frameDelay;
            return self();
        }

        public GifDrawableBuilder setLoopCount(int loopCount) {
            this.loopCount = loopCount;
            return self();
        }
    }
}
