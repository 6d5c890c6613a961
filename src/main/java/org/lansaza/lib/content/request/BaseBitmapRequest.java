package org.lansaza.lib.content.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.lansaza.config.DeviceConfig;
import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.IconSource;
import org.lansaza.lib.utils.BitmapUtils;

public abstract class BaseBitmapRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends BaseBitmapRequest<OutputType, CacheType, ?>>
        extends ContentRequest<OutputType, CacheType, RequestType> {

    private static final String TAG = AppLog.tagFor(BaseBitmapRequest.class);
    private final boolean vector;
    private final boolean exactSize;
    private final float removeBackground;
    private final int targetWidth;
    private final int targetHeight;
    private final float blurRadius;
    private final int scaling;
    private int sampleSize = 1;

    BaseBitmapRequest(
            @NonNull Context context, BitmapRequestBuilder<?, OutputType, RequestType> builder) {
        super(context, builder);
        DeviceConfig deviceConfig = DeviceConfig.Companion.get(context);

        this.vector = builder.vector;
        this.exactSize = builder.exactSize;
        this.removeBackground = builder.removeBackground;

        // Determine final target size
        int tw = (builder.width == 0)
                ? deviceConfig.getScreenScale(context)
                : Math.min(builder.width, deviceConfig.getScreenScale(context));
        int th = (builder.height == 0)
                ? deviceConfig.getScreenScale(context)
                : Math.min(builder.height, deviceConfig.getScreenScale(context));
        int pixels = tw * th;
        if (pixels > deviceConfig.getMaxTextureBytes(context)) {
            double ratio = Math.sqrt((1 / (double) pixels) * deviceConfig.getMaxTextureBytes(context));
            tw = Long.valueOf(Math.round(tw * ratio)).intValue();
            th = Long.valueOf(Math.round(th * ratio)).intValue();
        }
        this.targetWidth = tw;
        this.targetHeight = th;

        int scaling = builder.scaling;
        if (scaling == 0) {
            // If scaling is not set, use half resolution when queueing in multi-process mode
            scaling = (builder.context != null && AppUtils.isMultiProcess() && builder.context.isQueueing()) ? 2 : 1;
        }
        // Keep the scaled blur radius at or below 25 by increasing the scaling
        float blurRadius = builder.blurRadius / (float) scaling;
        while (blurRadius > 25f) {
            scaling *= 2;
            blurRadius /= 2f;
        }
        this.blurRadius = blurRadius;
        this.scaling = scaling;
    }

    @NonNull
    private Bitmap decodeInputStream(@NonNull InputStream inputStream) {
        Bitmap srcBmp = BitmapFactory.decodeStream(inputStream);
        Point dstSize = computeTargetSize(srcBmp.getWidth(), srcBmp.getHeight(), false);
        return scaleBitmap(srcBmp, dstSize.x, dstSize.y);
    }

    @NonNull
    private Bitmap copyBitmap(@NonNull Bitmap srcBmp) {
        Point dstSize = computeTargetSize(srcBmp.getWidth(), srcBmp.getHeight(), false);
        Bitmap dstBmp = scaleBitmap(srcBmp, dstSize.x, dstSize.y);
        // Make sure it's a 32 bits ARGB
        if (dstBmp == srcBmp) {
            dstBmp = dstBmp.copy(preferredConfig(), false);
        }
        return dstBmp;
    }

    @NonNull
    private Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        float width = drawable.getIntrinsicWidth();
        float heigth = drawable.getIntrinsicHeight();
        if (heigth < 1 || width < 1) {
            // Try bounds
            width = drawable.getBounds().width();
            heigth = drawable.getBounds().height();
        }
        Point dstSize = computeTargetSize(width, heigth, !(drawable instanceof BitmapDrawable) && !(getSource() instanceof EmptySource));
        if (dstSize.x < 1 || dstSize.y < 1) {
            AppLog.warning(TAG, "Invalid drawable size: " + this);
            dstSize.x = 10;
            dstSize.y = 10;
        }
        Bitmap dstBmp = Bitmap.createBitmap(dstSize.x, dstSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        drawable.setBounds(0, 0, dstSize.x, dstSize.y);
        drawable.draw(canvas);
        return dstBmp;
    }

    @NonNull
    private Bitmap decodeFileBitmap(@NonNull File file) throws IOException {
        String filePath = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        Point dstSize = computeTargetSize(options.outWidth, options.outHeight, false);
        int sampleSize = BitmapUtils.calculateInSampleSize(options, dstSize.x, dstSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap dstBmp = BitmapFactory.decodeFile(filePath, options);
        if (dstBmp == null) {
            throw new IOException("Unable to decode bitmap, bitmap is null!");
        }
        return scaleBitmap(dstBmp, dstSize.x, dstSize.y);
    }

    @NonNull
    private Bitmap decodeStreamSampled(@NonNull InputStream inputStream) {
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        bufferedStream.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bufferedStream, null, options);
        Point dstSize = computeTargetSize(options.outWidth, options.outHeight, false);
        int sampleSize = BitmapUtils.calculateInSampleSize(options, dstSize.x, dstSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try {
            bufferedStream.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(bufferedStream, null, options);
        return scaleBitmap(bitmap, dstSize.x, dstSize.y);
    }

    @NonNull
    private Bitmap decodeSource(
            @NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputType().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream)source.load(context)) {
                if (inputStream instanceof AssetManager.AssetInputStream
                        || inputStream instanceof ParcelFileDescriptor.AutoCloseInputStream) {
                    return decodeInputStream(inputStream);
                }
                return decodeStreamSampled(inputStream);
            }
        } else if (source.getOutputType().equals(File.class)) {
            File file = (File)source.load(context);
            if (file == null || !file.canRead() || file.isDirectory()) {
                throw new FileNotFoundException("Invalid file: " + file);
            }
            return decodeFileBitmap(file);
        } else if (source.getOutputType().equals(Bitmap.class)) {
            Bitmap bitmap = (Bitmap)source.load(context);
            if (bitmap == null) {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            } else if (bitmap.isRecycled()) {
                throw new IOException("Recycled bitmap from Parcel source");
            }
            return copyBitmap(bitmap);
        } else if (source.getOutputType().equals(Drawable.class)) {
            Drawable drawable = (Drawable)source.load(context);
            if (drawable == null) {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            }
            return drawableToBitmap(drawable);
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    private Bitmap renderSvg(
            @NonNull Context context, @NonNull ContentSource source) throws Exception {
        InputStream inputStream = null;
        try {
            if (source.getOutputType().equals(File.class)) {
                File file = (File)source.load(context);
                if (file == null || !file.canRead()) {
                    throw new FileNotFoundException("Unable to get File from source");
                }
                inputStream = new FileInputStream(file);
                SVG svg = SVG.getFromInputStream(inputStream);
                inputStream.close();

                float svgWidth = svg.getDocumentWidth();
                float svgHeight = svg.getDocumentHeight();
                if (svgHeight <= 1 || svgWidth <= 1) {
                    svgWidth = svg.getDocumentViewBox().width();
                    svgHeight = svg.getDocumentViewBox().height();
                }
                Point dstSize = computeTargetSize(svgWidth, svgHeight, true);
                Bitmap dstBmp =
                        Bitmap.createBitmap(dstSize.x, dstSize.y, Bitmap.Config.ARGB_8888);

                // Scale the SVG to fill the desired bitmap size
                float scaling = (1.f / svgWidth) * dstSize.x;
                Canvas canvas = new Canvas(dstBmp);
                canvas.scale(scaling, scaling);

                svg.renderToCanvas(canvas);

                return dstBmp;
            } else {
                throw new UnsupportedOperationException("Source is not supported");
            }
        } catch (Exception e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignore) {
            }
            throw new IOException(e);
        }
    }

    private static Bitmap.Config preferredConfig() {
        // We should use ARGB_8888 quality at least
        return Bitmap.Config.ARGB_8888;
    }

    @NonNull
    private Point computeTargetSize(float width, float height, boolean bypass) {
        float targetScaleX = targetWidth;
        float targetScaleY = targetHeight;

        if ((bypass && !exactSize) || width > targetScaleX) {
            height = height * targetScaleX / width;
            width = targetScaleX;
        }
        if (height > targetScaleY) {
            width = width * targetScaleY / height;
            height = targetScaleY;
        }

        return new Point((int) (width / sampleSize), (int) (height / sampleSize));
    }

    @NonNull
    private Bitmap scaleBitmap(@NonNull Bitmap bitmap, int dstW, int dstH) {
        if (!bitmap.isRecycled() && dstW > 0 && dstH > 0
                && (bitmap.getWidth() != dstW || bitmap.getHeight() != dstH)) {
            return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
        }
        return bitmap;
    }

    protected final int getTargetWidth() {
        return targetWidth;
    }

    protected final int getTargetHeight() {
        return targetHeight;
    }

    protected final float getBlurRadius() {
        return blurRadius;
    }

    protected final int getSampleSize() {
        return sampleSize;
    }

    protected final float getRemoveBackground() {
        return removeBackground;
    }

    protected Bitmap loadBitmap(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap dstBmp = null;
        for (sampleSize = scaling; sampleSize <= scaling * 8; sampleSize *= 2) {
            try {
                if (vector) {
                    dstBmp = renderSvg(context, source);
                } else {
                    dstBmp = decodeSource(context, source);
                }
                break;
            } catch (OutOfMemoryError e) {
                AppLog.warning(TAG, "Out of memory, scaling by: " + sampleSize);
            }
        }
        if (dstBmp == null) {
            throw new IOException("Unable to decode bitmap, not enough memory!");
        }
        return dstBmp;
    }

    @Override
    protected int getDefaultFreshSeconds(@NonNull Context context) {
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultMaxAgeSeconds(@NonNull Context context) {
        return (int) NotificationSettings.Companion.get(context).getWeatherRefreshInterval() / 1000;
    }

    @NonNull
    @Override
    protected EmptySource createDefaultSource(@Nullable KContext context) {
        return new IconSource(context, CommunityMaterial.Icon2.cmd_image);
    }

    @Override
    public String toString() {
        return super.toString()
                + "&scaling=" + scaling
                + "&target=" + targetWidth + "x" + targetHeight
                + "&blur=" + blurRadius
                + "&vector=" + vector;
    }

    public static abstract class BitmapRequestBuilder<B extends ContentRequestBuilder<B, OutputType, RequestType>, OutputType, RequestType extends BaseBitmapRequest<OutputType, ?, ?>>
            extends ContentRequestBuilder<B, OutputType, RequestType> {

        private float blurRadius = 0;
        private int width = 0;
        private int height = 0;
        private int scaling = 0;
        private boolean vector = false;
        private boolean exactSize = false;
        private float removeBackground = 0;

        protected BitmapRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        public B setVector(boolean vector) {
            this.vector = vector;
            return self();
        }

        public B setBlurRadius(float blurRadius) {
            this.blurRadius = blurRadius;
            return self();
        }

        public B setScaling(int scaling) {
            this.scaling = scaling;
            return self();
        }

        public B setExactSize(boolean exactSize) {
            this.exactSize = exactSize;
            return self();
        }

        public B setRemoveBackground(float removeBackground) {
            this.removeBackground = removeBackground;
            return self();
        }

        public B setHeight(int height) {
            this.height = height;
            return self();
        }

        public B setWidth(int width) {
            this.width = width;
            return self();
        }
    }
}
