package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.IconSource;
import org.lansaza.lib.utils.DisplayUtils;

import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * A request for a resource that can be downsampled, such as GIF content.
 *
 * @param <OutputType> the output of the request
 * @param <CacheType> the {@link CacheEntry} holding the output
 * @param <RequestType> the {@link ContentRequest} holding the {@link CacheType}
 */
public abstract class SampledRequest<OutputType,
        CacheType extends CacheEntry<OutputType>,
        RequestType extends SampledRequest<OutputType, CacheType, ?>>
        extends ContentRequest<OutputType, CacheType, RequestType> {

    /**
     * Both limits are at least 1, so the size ratios in subclass reload checks never divide by
     * zero.
     */
    private final int maxWidth;
    private final int maxHeight;

    /**
     * Creates a new {@link SampledRequest}
     *
     * @param context the current UI Context
     * @param builder Holding all the parameters
     */
    protected SampledRequest(@NonNull Context context,
                             SampledRequestBuilder<?, OutputType, RequestType> builder) {
        super(context, builder);
        int sampleSize = SampledRequestBuilder.getSampleSize(builder);
        // 0 means unset. A queueing KContext in a multi-process app samples by 2; everything else
        // uses 1.
        if (sampleSize == 0) {
            sampleSize = builder.context != null && AppUtils.isMultiProcess() && builder.context.isQueueing() ? 2 : 1;
        }
        int maxSize;
        if (builder.context != null) {
            maxSize = builder.context.getRenderState().getMaxSize();
        } else {
            maxSize = DisplayUtils.getMaxScreenDimension(context);
        }

        // A width or height of 0 means unset and takes maxSize. Both are then divided by the
        // sample size, e.g. 1000 with sample 2 gives 500. Integer division can reach 0, hence the
        // floor of 1 below.
        int desiredWidth = SampledRequestBuilder.getWidth(builder) == 0 ? maxSize : SampledRequestBuilder.getWidth(builder);
        int desiredHeight = SampledRequestBuilder.getHeight(builder) == 0 ? maxSize : SampledRequestBuilder.getHeight(builder);

        desiredWidth = desiredWidth/sampleSize;
        desiredHeight = desiredHeight/sampleSize;

        maxWidth = Math.max(1, desiredWidth);
        maxHeight = Math.max(1, desiredHeight);
    }

    /**
     * Computes a sample size for the content to be loaded. Note that this only computes the
     * size, it does not do any action.
     *
     * @param context the current UI context
     * @return the number of times we should downsample the content
     */
    protected int computeSampleSize(Context context, ContentSource<?> src) throws Exception {
        GifAnimationMetaData metaData = decodeMetaData(context, src);
        int sampleSize = 1;

        // Doubles from 1 while both scaled metadata values exceed the limits with a 1.8 margin, so
        // the result is a power of two. E.g. values 4000 and 3000 against 1000x1000: 2222 and 1667
        // exceed, giving 2; at 2, 1111 and 833 stop the loop.
        while (metaData.getWidth() / (sampleSize * 1.8d) > getMaxWidth()
                && metaData.getHeight() / (sampleSize * 1.8d) > getMaxHeight()) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * @return the max height this image should load, image will be downsampled if larger
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * @return the max width this image should load, image will be downsampled if larger
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Loads the meta-data of a content source
     *
     * @param context valid context
     * @param src source
     * @return the GifAnimationMetaData for the given source
     */
    @NonNull
    protected GifAnimationMetaData decodeMetaData(
            @NonNull Context context,
            @NonNull ContentSource<?> src) throws Exception {
        // InputStream sources are closed after reading, and File sources must be readable. Any
        // other output type throws, and loadContent catches that and records it on the entry.
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream is = (InputStream) src.load(context)) {
                return new GifAnimationMetaData(is);
            }
        }
        if (src.getOutputType().equals(File.class)) {
            File file = (File) src.load(context);
            if (file != null && file.canRead()) {
                return new GifAnimationMetaData(file);
            }
            throw new FileNotFoundException("Unable to get File from source");
        }

        throw new UnsupportedOperationException("Source is not supported");
    }

    @Override
    protected int getDefaultFreshSeconds(@NonNull Context context) {
        // Integer.MAX_VALUE seconds, so the fresh-age check in shouldRefresh practically never
        // passes. A queueing KContext also inherits this value as minRefreshSeconds.
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultMaxAgeSeconds(@NonNull Context context) {
        // Same millis-to-seconds truncation as the base default, but taken from the weather
        // interval.
        return (int) NotificationSettings.Companion.getInstance(context).getWeatherRefreshInterval()/1000;
    }

    @NonNull
    @Override
    protected EmptySource<?> createDefaultSource(@Nullable KContext context) {
        // Used only when neither the source nor the fallback resolves.
        return new IconSource(context, CommunityMaterial.Icon2.cmd_movie_roll);
    }

    @Override
    public String toString() {
        return super.toString() + "&size="+maxWidth+"x"+maxHeight;
    }

    @SuppressWarnings("unchecked")
    public static abstract class SampledRequestBuilder<B extends ContentRequestBuilder<B, OutputType, RequestType>,
            OutputType,
            RequestType extends SampledRequest<OutputType, ?, ?>>
            extends ContentRequestBuilder<B, OutputType, RequestType> {

        private int width = 0;
        private int height = 0;
        private int sampleSize = 0;

        protected SampledRequestBuilder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @NonNull
        public B setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return self();
        }

        /**
         * Sets the height of the requested image
         * @param height the image height
         * @return @see Builder
         */
        public B setHeight(int height) {
            this.height = height;
            return self();
        }

        /**
         * Sets the width of the requested image
         * @param width the width of the image
         * @return @see Builder
         */
        public B setWidth(int width) {
            this.width = width;
            return self();
        }

        static int getSampleSize(SampledRequestBuilder<?,?,?> builder) {
            return builder.sampleSize;
        }

        static int getHeight(SampledRequestBuilder<?,?,?> builder) {
            return builder.height;
        }

        static int getWidth(SampledRequestBuilder<?,?,?> builder) {
            return builder.width;
        }
    }
}
