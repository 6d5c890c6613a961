/*
 * Loads a bitmap for a content source and applies the configured blur and background removal, in
 * that order. It then wraps the result in a cache entry that records the settings used. Later
 * requests compare their own target size, sample size, blur radius and background setting against
 * a cached entry's recorded values to decide whether to load again. The base class drives the
 * flow, calling createFromSource for a fresh load and needsReload to test a cached entry;
 * getCacheClass and getOutputClass tell it which types to expect. Builders come from
 * RequestManager.newBitmapBuilder, which creates this class's Builder, and the Builder's
 * createRequest constructs the request.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bitmap.FilterRegistry;
import org.lansaza.filter.FilterKey;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.utils.BitmapUtils;

/**
 * A {@link ContentRequest} which will load a bitmap from the source
 */
public class BitmapRequest extends BaseBitmapRequest<Bitmap, BitmapCacheEntry, BitmapRequest> {

    BitmapRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    /**
     * The target width and height are stored as the entry's sample X and Y, and needsReload later
     * divides by the target size to compare them.
     */
    @Override
    @NonNull
    protected BitmapCacheEntry createEntry(@NonNull ContentSource source, @Nullable Bitmap output) {
        // A missing bitmap is replaced by a 10x10 placeholder, so the entry always holds a bitmap.
        return new BitmapCacheEntry.BitmapBuilder(source, output == null ? createPlaceholder() : output)
                .setSampleX(getTargetWidth())
                .setSampleY(getTargetHeight())
                .setBlurRadius(getBlurRadius())
                .setSampleSize(getSampleSize())
                .setRemoveBackground(getRemoveBackground())
                .build();
    }

    private Bitmap createPlaceholder() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blur runs before background removal, so background removal works on the blurred bitmap. Each
     * step is skipped once the current bitmap reports itself recycled, and a step with a setting
     * of 0 or less leaves the bitmap unchanged.
     */
    protected Bitmap applyEffects(@NonNull Context context, @NonNull Bitmap sample) {
        if (!sample.isRecycled() && getBlurRadius() > 0) {
            sample = BitmapUtils.blur(context, sample, getBlurRadius());
        }
        if (!sample.isRecycled() && getRemoveBackground() > 0) {
            sample = FilterRegistry.forKey(FilterKey.RemoveBackground.INSTANCE)
                    .process(sample);
        }
        return sample;
    }

    @Override
    protected boolean needsReload(@NonNull Context context, @Nullable BitmapCacheEntry entry) {
        // Reloads when the cached sample is 1.5 times the target or more, or 0.75 times or less,
        // on either axis. For a target height of 200, a cached 300 reloads, while 160 (ratio 0.8)
        // is kept. Any change to sample size, blur or background removal also reloads.
        return entry == null
                || super.needsReload(context, entry)
                || (((float) entry.getSampleY() / (float) getTargetHeight()) >= 1.5F)
                || (((float) entry.getSampleX() / (float) getTargetWidth()) >= 1.5F)
                || (((float) entry.getSampleY() / (float) getTargetHeight()) <= 0.75F)
                || (((float) entry.getSampleX() / (float) getTargetWidth()) <= 0.75F)
                || (entry.getSampleSize() != getSampleSize())
                || (entry.getRemoveBackground() != getRemoveBackground())
                || (entry.getBlurRadius() != getBlurRadius());
    }

    @NonNull
    @Override
    protected BitmapCacheEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // Loading, effects and wrapping happen in a fixed order, so the cache entry holds the
        // bitmap with effects already applied.
        final Bitmap bitmap = loadBitmap(context, source);
        final Bitmap finalized = applyEffects(context, bitmap);
        return createEntry(source, finalized);
    }

    @Override
    @NonNull
    protected Class<BitmapCacheEntry> getCacheClass() {
        return BitmapCacheEntry.class;
    }

    @Override
    @NonNull
    protected Class<Bitmap> getOutputClass() {
        return Bitmap.class;
    }

    /**
     * Obtained through RequestManager.newBitmapBuilder, which appends "/type:bitmap" to the
     * caller's name.
     */
    public static class Builder extends BaseBitmapRequest.BitmapRequestBuilder<Builder, Bitmap, BitmapRequest> {
        protected Builder(@NonNull final RequestManager rm, @NonNull final String name) {
            super(rm, name);
        }

        @Override
        protected BitmapRequest createRequest(@NonNull Context context) {
            return new BitmapRequest(context, this);
        }
    }
}
