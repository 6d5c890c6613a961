/*
 * Holds a Bitmap in the memory cache together with the decode settings it was built with, all set
 * once through BitmapBuilder. The entry's size is taken when it is built and stays fixed, which
 * keeps the cache's byte accounting steady. Once recycle has run through CacheItem.tryRecycle, the
 * entry reports itself loaded and getValue returns null, so no caller is handed a recycled bitmap.
 */
package org.lansaza.lib.content.cache;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Holds a decoded Bitmap together with the sample, blur radius and remove background values it
 * was built with.
 */
public class BitmapCacheEntry extends CacheEntry<Bitmap> {

    private final Bitmap bitmap;
    /**
     * Taken once at construction and never updated, so sizeBytes keeps returning the same value
     * after the bitmap is recycled; a null or already recycled bitmap counts as 0 bytes.
     */
    private final int byteCount;
    private final float blurRadius;
    private final int sampleY;
    private final int sampleX;
    private final int sampleSize;
    private final float removeBackground;

    private BitmapCacheEntry(BitmapBuilder builder) {
        super(builder);
        this.bitmap = BitmapBuilder.getBitmap(builder);
        this.byteCount = (bitmap != null && !bitmap.isRecycled()) ? bitmap.getByteCount() : 0;
        this.sampleX = BitmapBuilder.getSampleX(builder);
        this.sampleY = BitmapBuilder.getSampleY(builder);
        this.blurRadius = BitmapBuilder.getBlurRadius(builder);
        this.sampleSize = BitmapBuilder.getSampleSize(builder);
        this.removeBackground = BitmapBuilder.getRemoveBackground(builder);
    }

    @Override
    public int sizeBytes() {
        return byteCount;
    }

    /**
     * Always returns true, so tryRecycle marks the entry loaded after the first call; the
     * isRecycled check stops a second recycle of the same bitmap.
     */
    @Override
    public boolean recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public int getSampleY() {
        return sampleY;
    }

    public int getSampleX() {
        return sampleX;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Returns null once the entry is loaded, meaning its bitmap has been recycled, and the held
     * bitmap before that.
     */
    @Override
    @Nullable
    public Bitmap getValue() {
        return isLoaded() ? null : bitmap;
    }

    public float getRemoveBackground() {
        return removeBackground;
    }

    /**
     * Unless set, samples and blur radius default to 1 and remove background to 0.
     */
    final public static class BitmapBuilder extends CacheEntryBuilder<BitmapBuilder, Bitmap> {

        private final Bitmap bitmap;
        private int sampleX = 1;
        private int sampleY = 1;
        private float blurRadius = 1;
        private int sampleSize = 1;
        private float removeBackground = 0;

        public BitmapBuilder(@NonNull ContentSource source, @Nullable Bitmap bitmap) {
            super(source);
            this.bitmap = bitmap;
        }

        /**
         * Package-level readers that let the entry's private constructor copy the builder's
         * private fields.
         */
        static float getRemoveBackground(BitmapBuilder builder) {
            return builder.removeBackground;
        }

        static Bitmap getBitmap(BitmapBuilder builder) {
            return builder.bitmap;
        }

        static float getBlurRadius(BitmapBuilder builder) {
            return builder.blurRadius;
        }

        static int getSampleY(BitmapBuilder builder) {
            return builder.sampleY;
        }

        static int getSampleX(BitmapBuilder builder) {
            return builder.sampleX;
        }

        static int getSampleSize(BitmapBuilder builder) {
            return builder.sampleSize;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards does not affect
         * entries already built.
         */
        public BitmapCacheEntry build() {
            return new BitmapCacheEntry(this);
        }

        /**
         * Each setter returns self() so calls can be chained before build().
         */
        public BitmapBuilder setRemoveBackground(float removeBackground) {
            this.removeBackground = removeBackground;
            return self();
        }

        public BitmapBuilder setBlurRadius(float blurRadius) {
            this.blurRadius = blurRadius;
            return self();
        }

        public BitmapBuilder setSampleY(int sampleY) {
            this.sampleY = sampleY;
            return self();
        }

        public BitmapBuilder setSampleX(int sampleX) {
            this.sampleX = sampleX;
            return self();
        }

        public BitmapBuilder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return self();
        }
    }
}
