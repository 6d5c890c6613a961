/*
 * Draws one GIF inside a rotating view, or a filmstrip placeholder when no frame can be had. The
 * view is sized from a set width and the GIF's aspect ratio. setRequests supplies a metadata
 * request and a frame request. The metadata sets the measured height and decides whether the view
 * counts as animated, so updateRotation keeps redrawing while a multi-frame GIF loops. Setters
 * store filter, dim, alpha and playback mode, rebuild the shared ColorMatrix where needed and
 * invalidate. onDraw applies the combined filter and alpha to the drawable it acquires from a
 * cache entry, and releases the entry afterwards.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.GifDrawableCacheEntry;
import org.lansaza.lib.content.request.GifDrawableRequest;
import org.lansaza.lib.content.request.GifMetaDataRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;

import pl.droidsonroids.gif.GifAnimationMetaData;
import pl.droidsonroids.gif.GifDrawable;

public class GifMovieView extends RotatingView {

    private static final String LOG_TAG = AppLog.tagFor(GifMovieView.class);
    private IconicsDrawable placeholderIcon;
    private GifDrawableRequest frameRequest;
    private GifMetaDataRequest metaRequest;
    private BitmapColorFilter bitmapFilter = BitmapColorFilter.NONE;
    private ColorMatrix colorMatrix;
    private ColorMatrixColorFilter colorFilter;
    private float filterAmount = 0.0f;
    private int filterColor = Color.WHITE;
    private float dim = 0.0f;
    private int bitmapWidth = 100;
    private int gifAlpha = 255;
    private MovieMode movieMode = MovieMode.LOOP;

    public GifMovieView(KContext ctx, boolean editMode) {
        super(ctx, editMode);
    }

    /**
     * Keeps the GIF's aspect ratio at the configured width: metadata of 200x100 with bitmapWidth
     * 100 gives 100*100/200 = 50. Without a metadata request or loaded metadata it returns
     * bitmapWidth, making the view square.
     */
    private int getGifHeight() {
        if (metaRequest != null) {
            GifAnimationMetaData metaData = metaRequest.loadOutput(getContext());
            if (metaData != null) {
                return (int)((float)(metaData.getHeight() * bitmapWidth) / metaData.getWidth());
            }
        }
        return bitmapWidth;
    }

    /**
     * The icon is created once and reused, but its bounds are reset on every call so it follows
     * later changes to bitmapWidth as a bitmapWidth-sized square.
     */
    private Drawable getPlaceHolder() {
        if (placeholderIcon == null) {
            placeholderIcon = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_filmstrip);
            placeholderIcon.setColorList(android.content.res.ColorStateList.valueOf(Color.parseColor("#99DDDDDD")));
            placeholderIcon.setBackgroundColorList(android.content.res.ColorStateList.valueOf(Color.parseColor("#77FFFFFF")));
            placeholderIcon.setPaddingPx(5);
        }
        placeholderIcon.setBounds(0,0, bitmapWidth, bitmapWidth);
        return placeholderIcon;
    }

    /**
     * A matrix exists only while dim or a bitmap filter is active. Both amounts are percentages
     * scaled to 0..1 (dim 40 darkens by 0.4). Darkening is applied after the filter, on the same
     * matrix. With neither active, colorFilter becomes null so onDraw clears any earlier filter on
     * the drawable.
     */
    private void updateColorFilter() {
        if (dim > 0 || bitmapFilter != BitmapColorFilter.NONE) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            } else {
                colorMatrix.reset();
            }
            bitmapFilter.apply(colorMatrix, filterAmount/100, filterColor);
            if (dim > 0) {
                AnimationFilter.DARKEN.apply(colorMatrix, dim/100f);
            }
        } else {
            colorMatrix = null;
        }
        this.colorFilter = (colorMatrix != null) ? new ColorMatrixColorFilter(colorMatrix) : null;
    }

    /**
     * Counts as looping only in LOOP mode with loaded metadata of more than one frame, so a
     * single-frame GIF does not keep the view animating.
     */
    private boolean isLooping() {
        if (movieMode != MovieMode.LOOP || metaRequest == null) {
            return false;
        }
        GifAnimationMetaData data = metaRequest.loadOutput(getContext());
        return data != null && data.getNumberOfFrames() > 1;
    }

    @Override
    public boolean isRotationAnimated() {
        return super.isRotationAnimated() || isLooping();
    }

    @Override
    public void updateRotation() {
        super.updateRotation();

        // Each rotation tick also redraws while looping, which is what lets the next GIF frame
        // show.
        if (isLooping()) {
            invalidate();
        }
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    public int getGifAlpha() {
        return gifAlpha;
    }

    /**
     * Layout is requested as well as a redraw, because the measured height depends on the metadata
     * request.
     */
    public void setRequests(GifMetaDataRequest metaRequest, GifDrawableRequest frameRequest) {
        this.frameRequest = frameRequest;
        this.metaRequest = metaRequest;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Padding is applied by translation before the rotation, so the drawable and the
        // placeholder are drawn at content origin 0,0; restore at the end undoes both.
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        getRotationHelper().applyRotation(canvas);

        if (frameRequest != null) {
            // The entry is released after drawing whether or not its drawable was usable; a
            // missing or recycled drawable falls back to the placeholder.
            GifDrawableCacheEntry entry = frameRequest.loadEntry(getContext());
            GifDrawable gifDrawable = null;
            if (entry != null) {
                gifDrawable = entry.acquire();
            }
            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                // The bounds fill the content area, which is the measured size less the padding.
                gifDrawable.setBounds(0, 0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                gifDrawable.setColorFilter(colorFilter);
                gifDrawable.setAlpha(gifAlpha);
                // A failing draw is logged instead of leaving onDraw, so start or stop below still
                // runs.
                try {
                    gifDrawable.draw(canvas);
                } catch (Exception e) {
                    AppLog.warningWithThrowable(LOG_TAG, "Unable to draw frame: " + e.getMessage(), e);
                }
                // Playback is started or stopped on every draw to follow the current mode.
                if (movieMode == MovieMode.LOOP) {
                    gifDrawable.start();
                } else {
                    gifDrawable.stop();
                }
            } else {
                getPlaceHolder().draw(canvas);
            }

            if (entry != null) {
                entry.release();
            }
        } else {
            getPlaceHolder().draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the size is always bitmapWidth by the derived height,
        // plus padding.
        int w = bitmapWidth;
        int h = getGifHeight();

        setMeasuredDimension(w + (getPaddingLeft() + getPaddingRight()),
                h + (getPaddingTop() + getPaddingBottom()));
    }

    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = (int) bitmapWidth;
        invalidate();
        requestLayout();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.bitmapFilter = colorFilter;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterAmount(float filterAmount) {
        this.filterAmount = filterAmount;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterColor(int filterColor) {
        this.filterColor = filterColor;
        updateColorFilter();
        invalidate();
    }

    public void setDim(float dim) {
        this.dim = dim;
        updateColorFilter();
        invalidate();
    }

    /**
     * Takes a percentage and maps it to 0..255 by truncation: 50 gives 127.
     */
    public void setGifAlpha(float alpha) {
        this.gifAlpha = (int)(alpha * 2.55f);
        invalidate();
    }

    public void setMovieMode(MovieMode mode) {
        this.movieMode = mode;
        invalidate();
    }
}
