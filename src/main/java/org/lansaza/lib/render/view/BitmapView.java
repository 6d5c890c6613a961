/*
 * Draws one bitmap from a BitmapRequest inside a box set by width, height and a scale mode, with
 * rotation, alpha, a colour filter and dimming. Measuring and drawing each load the cache entry
 * from the request, acquire the bitmap and release it afterwards; measuring keeps only its pixel
 * size in bitmapSize. targetSize stands in for that size while no bitmap is available and also
 * sizes the placeholder icon. Size and content setters call requestLayout as well as invalidate,
 * while colour and alpha setters only redraw.
 */
package org.lansaza.lib.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.utils.DebugInfoCollector;

public class BitmapView extends RotatingView {

    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 0f;
    private int colorFilterColor = Color.WHITE;
    private IconicsDrawable placeholder;

    private BitmapRequest contentRequest;
    private ColorMatrix colorMatrix;
    private float dim = 0f;
    private int width = 100;
    private int height = 100;
    private BitmapScaleMode scaleMode = BitmapScaleMode.FIT_WIDTH;
    /**
     * Pixel size of the loaded bitmap, cached by getBitmapSize; null until a bitmap has been read,
     * and cleared by setContentRequest so a new request is measured afresh.
     */
    private Point bitmapSize = null;
    /**
     * Mutated in place by updateTargetSize; the starting 100x100 matches the default width under
     * FIT_WIDTH, whose target is width by width.
     */
    private final Point targetSize = new Point(width, height);

    private Paint paint;
    private Point measuredSize = new Point();

    public BitmapView(KContext ctx, boolean editMode) {
        super(ctx, editMode);
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    /**
     * In FIT_WIDTH the height follows the bitmap's aspect ratio: width 100 and a 200x300 bitmap
     * give round(0.5 * 300) = 150; with no bitmap the square targetSize gives back width itself.
     * Every other mode uses height as set.
     */
    private float getBitmapScaledHeight() {
        return (scaleMode == BitmapScaleMode.FIT_WIDTH) ? Math.round((width / (float) getBitmapSize().x) * getBitmapSize().y) : height;
    }

    private float getBitmapScaledWidth() {
        return (scaleMode == BitmapScaleMode.FIT_HEIGHT) ? Math.round((height / (float) getBitmapSize().y) * getBitmapSize().x) : width;
    }

    /**
     * The entry is released whenever it was loaded, even if its bitmap is missing or recycled, so
     * each acquire has its release; when no usable bitmap exists nothing is cached and the next
     * call tries again.
     */
    private Point getBitmapSize() {
        if (bitmapSize == null) {
            // Load bitmap
            BitmapCacheEntry entry = (contentRequest != null) ? contentRequest.loadEntry(getContext()) : null;

            // Acquire bitmap
            Bitmap bitmap = (entry != null) ? entry.acquire() : null;

            // Get bounds
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            }
            // Release bitmap
            if (entry != null) {
                entry.release();
            }
        }
        return (bitmapSize != null) ? bitmapSize : targetSize;
    }

    private Drawable getPlaceHolder() {
        if (placeholder == null) {
            placeholder = new IconicsDrawable(getContext(), CommunityMaterial.Icon2.cmd_image);
            placeholder.setColorList(android.content.res.ColorStateList.valueOf(Color.parseColor("#99DDDDDD")));
            placeholder.setBackgroundColorList(android.content.res.ColorStateList.valueOf(Color.parseColor("#77FFFFFF")));
            placeholder.setPaddingPx(5);
        }
        // The placeholder is a square whose side is the smaller target dimension, so in FIT_WIDTH
        // or FIT_HEIGHT it fills the whole target.
        placeholder.setBounds(0, 0, Math.min(targetSize.x, targetSize.y), Math.min(targetSize.x, targetSize.y));
        return placeholder;
    }

    private void updateColorFilter() {
        if (dim > 0 || colorFilter != BitmapColorFilter.NONE) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            } else {
                colorMatrix.reset();
            }
            // Filter strength and dim are percentages; dimming is layered onto the same matrix
            // after the filter, so both act at once.
            colorFilter.apply(colorMatrix, colorFilterAmount / 100f, colorFilterColor);
            if (dim > 0) {
                AnimationFilter.DARKEN.apply(colorMatrix, dim / 100f);
            }
        } else {
            colorMatrix = null;
        }
        paint.setColorFilter(colorMatrix != null ? new ColorMatrixColorFilter(colorMatrix) : null);
    }

    private void updateTargetSize() {
        if (scaleMode == BitmapScaleMode.FIT_WIDTH) {
            targetSize.set(width, width);
        } else if (scaleMode == BitmapScaleMode.FIT_HEIGHT) {
            targetSize.set(height, height);
        } else {
            targetSize.set(width, height);
        }
    }

    public boolean setHeight(float h) {
        int oldHeight = height;
        // The float is truncated, so 100.7 after 100 counts as no change and returns false without
        // a relayout.
        height = (int) h;
        if (height != oldHeight) {
            updateTargetSize();
            invalidate();
            requestLayout();
            return true;
        }
        return false;
    }

    public boolean setWidth(float w) {
        int oldWidth = width;
        width = (int) w;
        if (width != oldWidth) {
            updateTargetSize();
            invalidate();
            requestLayout();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 0 would show nothing, so loading the bitmap is skipped.
        if (paint.getAlpha() == 0) {
            return;
        }

        // Load bitmap
        BitmapCacheEntry entry = (contentRequest != null) ? contentRequest.loadEntry(getContext()) : null;

        // Acquire bitmap
        Bitmap bitmap = (entry != null) ? entry.acquire() : null;

        // Draw bitmap
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Moves the origin to the centre of the padded content area, the pivot for the rotation
        // applied next.
        canvas.translate(((float) getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f, ((float) getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

        getRotationHelper().applyRotation(canvas);
        // Shifting back by half the scaled size keeps the image box centred on the rotation pivot.
        canvas.translate(-getBitmapScaledWidth() / 2f, -getBitmapScaledHeight() / 2f);

        if (bitmap != null && !bitmap.isRecycled()) {
            float scale;
            // FIT_WIDTH matches width, FIT_HEIGHT matches height, CENTER_FIT takes the smaller
            // ratio so the whole bitmap fits, and any other mode takes the larger so the box is
            // covered.
            if (scaleMode == BitmapScaleMode.FIT_WIDTH) {
                scale = width / (float) bitmap.getWidth();
            } else if (scaleMode == BitmapScaleMode.FIT_HEIGHT) {
                scale = height / (float) bitmap.getHeight();
            } else if (scaleMode == BitmapScaleMode.CENTER_FIT) {
                scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            } else {
                scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            }
            if (scaleMode.hasCentering()) {
                // For a centering mode, a 100x100 box and a 200x100 bitmap at scale 0.5 give
                // 100x50 pixels and a shift of (0, 25).
                canvas.translate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
            }
            canvas.scale(scale, scale);
            // Checked again right before drawing; an exception from drawBitmap is reported to
            // DebugInfoCollector instead of ending the draw pass.
            if (!bitmap.isRecycled()) {
                try {
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                } catch (Exception e) {
                    DebugInfoCollector.INSTANCE.reportException(getContext(), e);
                }
            }
        } else {
            getPlaceHolder().draw(canvas);
        }
        canvas.restore();

        // Release bitmap
        if (entry != null) {
            entry.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec_width, spec_height;

        spec_width = Math.round(getBitmapScaledWidth());
        spec_height = Math.round(getBitmapScaledHeight());

        // The rotation helper turns the unrotated content size into the box needed after rotation,
        // written into the reused measuredSize.
        getRotationHelper().measureRotated(spec_width, spec_height, measuredSize);

        spec_width = measuredSize.x;
        spec_height = measuredSize.y;

        setMeasuredDimension(spec_width + getPaddingLeft() + getPaddingRight(),
                spec_height + getPaddingTop() + getPaddingBottom());
    }

    public void setBitmapAlpha(float alpha) {
        // Alpha arrives as a 0 to 100 percentage: 100 becomes 255 and 50 becomes 127 after
        // truncation.
        paint.setAlpha((int) (alpha * 2.55f));
        invalidate();
    }

    public void setBitmapScaleMode(BitmapScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        updateTargetSize();
        invalidate();
        requestLayout();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterAmount(float colorFilterAmount) {
        this.colorFilterAmount = colorFilterAmount;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
        updateColorFilter();
        invalidate();
    }

    public void setContentRequest(BitmapRequest contentRequest) {
        this.contentRequest = contentRequest;
        // Forgets the old bitmap size so the next measure reads the new one.
        this.bitmapSize = null;
        invalidate();
        requestLayout();
    }

    public void setDim(float dim) {
        this.dim = dim;
        updateColorFilter();
        invalidate();
    }
}
