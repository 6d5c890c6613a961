/*
 * Draws a shadow for a view from an alpha mask of the view rendered at half resolution.
 * drawWithShadow rebuilds the mask when there is none, when the cache was invalidated or when the
 * view's measured size changed. It then draws the shadow before the view's content for modes that
 * ask for that, and drawAfterView draws it after the content for the rest. Long-shadow modes smear
 * the mask row by row, blur modes blur it into a second bitmap, and applyShader tints it for the
 * mode. Setters invalidate the cache only when a value changes, and switching to NONE recycles the
 * bitmaps.
 */
package org.lansaza.lib.render.view;

import org.lansaza.lib.R;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.options.LayerFx;

public class LayerEffectRenderer {

    private static final String LOG_TAG = AppLog.tagFor(LayerEffectRenderer.class);
    /**
     * The mask is built at 1/SCALE_FACTOR of the view's size; drawShadow scales back up by the
     * same factor.
     */
    private static final int SCALE_FACTOR = 2;

    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private final Paint paint = new Paint();

    private boolean cacheValid = false;
    private LayerFx fxMode = LayerFx.NONE;
    private int fxFgColor = Color.BLACK;
    private int fxBgColor = 0;
    private float blurRadius = 0;
    private float shadowAngle = 0;
    private float shadowDistance = 0;
    private int cachedWidth = 0;
    private int cachedHeight = 0;
    private Bitmap maskBitmap;
    private Bitmap blurBitmap;
    private Paint blurPaint;
    /**
     * Offset filled in by extractAlpha that places the blurred bitmap relative to the mask.
     */
    private final int[] blurOffset = new int[2];

    protected LayerEffectRenderer() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    private void drawShadow(Canvas canvas) {
        canvas.save();
        canvas.scale(SCALE_FACTOR, SCALE_FACTOR);

        if (fxMode.hasDistance()) {
            // Dividing by and then multiplying by SCALE_FACTOR leaves shadowDistance as it was,
            // but the canvas is already scaled, so the screen offset is doubled. Angle 0 moves
            // straight down and angle 90 straight right: distance 10 at 90 gives offX 10 and offY
            // about 0, which is 20 view pixels.
            float offX = (float) ((shadowDistance / SCALE_FACTOR) * SCALE_FACTOR * Math.sin(Math.toRadians(shadowAngle)));
            float offY = (float) ((shadowDistance / SCALE_FACTOR) * SCALE_FACTOR * Math.cos(Math.toRadians(shadowAngle)));

            canvas.translate(offX, offY);
        }

        if (fxMode.isBlurShadow() && hasBlurMask()) {
            canvas.drawBitmap(blurBitmap, blurOffset[0], blurOffset[1], paint);
        } else if (hasMask()) {
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
        } else {
            AppLog.warning(LOG_TAG, "Mask is not valid!");
        }
        canvas.restore();
    }

    private void renderMask(View view) {

        int scale = SCALE_FACTOR;
        // Clamped to at least 1 so a view narrower or shorter than 2 pixels still gets a valid
        // bitmap.
        int w = Math.max(1, view.getWidth() / scale);
        int h = Math.max(1, view.getHeight() / scale);


        // The mask bitmap is reused and cleared when its size still matches; otherwise a new
        // alpha-only bitmap is made.
        if (!hasMask() || maskBitmap.getWidth() != w || maskBitmap.getHeight() != h) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        } else {
            maskBitmap.eraseColor(Color.TRANSPARENT);
        }

        Canvas canvas = new Canvas(maskBitmap);
        int kw = R.id.kw_mask;
        // The tag marks the view while it draws itself into the mask, so the nested drawWithShadow
        // call returns early instead of rendering again. The tag is cleared afterwards.
        view.setTag(kw, "");
        canvas.save();
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        canvas.restore();
        view.setTag(kw, null);

        // The previous blurred bitmap is recycled before any new one is made; in modes without
        // blur it stays recycled and is not drawn.
        if (hasBlurMask()) {
            blurBitmap.recycle();
        }

        // Each step copies one mask row one pixel up or down and one pixel to the side, onto the
        // same bitmap. The loop walks in the direction of the copy, so pixels copied into a row
        // are copied again on the next step, stretching the shape into a diagonal streak out to
        // the bitmap edge.
        if (fxMode.isLongShadow()) {
            srcRect.left = 0;
            srcRect.right = w;
            dstRect.left = (fxMode.isLongShadowLeft() ? -1 : 1);
            dstRect.right = dstRect.left + w;
            if (fxMode.isLongShadowTop()) {
                for (int i = h - 1; i > 0; i--) {
                    srcRect.top = i - 1;
                    srcRect.bottom = i;
                    dstRect.top = i - 2;
                    dstRect.bottom = srcRect.top;
                    canvas.drawBitmap(maskBitmap, srcRect, dstRect, null);
                }
            } else {
                int i = 0;
                while (i < h - 1) {
                    srcRect.top = i;
                    srcRect.bottom = i + 1;
                    dstRect.top = i + 1;
                    dstRect.bottom = i + 2;
                    canvas.drawBitmap(maskBitmap, srcRect, dstRect, null);
                    i++;
                }
            }
        } else if (fxMode.isBlurShadow() && blurRadius > 0) {
            if (blurPaint == null) {
                blurPaint = new Paint();
            }
            blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            blurBitmap = maskBitmap.extractAlpha(blurPaint, blurOffset);
        }

        applyShader(view);
        cacheValid = true;
        // The cache is keyed on the measured size, even though the mask is sized from the current
        // width and height.
        cachedHeight = view.getMeasuredHeight();
        cachedWidth = view.getMeasuredWidth();
    }


    /**
     * Works in mask coordinates: the padded content box is divided by SCALE_FACTOR. DROP_SHADOW
     * tints the mask with the foreground colour through SRC_IN. Long-shadow modes use a gradient
     * from the foreground colour at the corner the shadow starts from to the background colour at
     * the opposite corner. Other modes leave the paint plain.
     */
    private void applyShader(View view) {
        if (!hasMask()) {
            return;
        }
        int ps = view.getPaddingLeft() / SCALE_FACTOR;
        int pe = (view.getWidth() - view.getPaddingRight()) / SCALE_FACTOR;
        int pt = view.getPaddingTop() / SCALE_FACTOR;
        int pb = (view.getHeight() - view.getPaddingBottom()) / SCALE_FACTOR;
        paint.setShader(null);
        paint.setMaskFilter(null);
        paint.setColorFilter(null);
        // Effect is picked by the current mode
        switch (fxMode) {
            case DROP_SHADOW:
                paint.setColorFilter(new PorterDuffColorFilter(fxFgColor, PorterDuff.Mode.SRC_IN));
                break;
            case LONG_SHADOW_BR:
                paint.setShader(new LinearGradient(ps, pt, pe, pb, fxFgColor, fxBgColor, Shader.TileMode.CLAMP));
                break;
            case LONG_SHADOW_BL:
                paint.setShader(new LinearGradient(pe, pt, ps, pb, fxFgColor, fxBgColor, Shader.TileMode.CLAMP));
                break;
            case LONG_SHADOW_TR:
                paint.setShader(new LinearGradient(ps, pb, pe, pt, fxFgColor, fxBgColor, Shader.TileMode.CLAMP));
                break;
            case LONG_SHADOW_TL:
                paint.setShader(new LinearGradient(pe, pb, ps, pt, fxFgColor, fxBgColor, Shader.TileMode.CLAMP));
                break;
            default:
                break;
        }
    }

    private boolean hasBlurMask() {
        return blurBitmap != null && !blurBitmap.isRecycled();
    }

    private boolean hasMask() {
        return maskBitmap != null && !maskBitmap.isRecycled();
    }

    public void drawAfterView(Canvas canvas) {
        if (fxMode != LayerFx.NONE && hasMask()) {
            if (fxMode.drawsAfterView()) {
                drawShadow(canvas);
            }
        }
    }

    public void drawWithShadow(View view, Canvas canvas) {
        if (fxMode == LayerFx.NONE) {
            return;
        }
        if (view.getTag(R.id.kw_mask) != null) {
            return;
        }
        // The lock is a static string, so mask rendering is serialised across every renderer
        // instance.
        synchronized (LOG_TAG) {
            if (!hasMask() || !cacheValid || cachedHeight != view.getMeasuredHeight() || cachedWidth != view.getMeasuredWidth()) {
                // A failed render is logged; any mask that still exists is drawn below.
                try {
                    renderMask(view);
                } catch (Exception e) {
                    AppLog.errorWithThrowable(LOG_TAG, "Unable to draw long shadow", e);
                }
            }
        }
        if (hasMask() && fxMode.drawsBeforeView()) {
            drawShadow(canvas);
        }
    }

    public LayerFx getFxMode() {
        return fxMode;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    /**
     * Only blur modes report an extent: a stored radius of 3 and a distance of 4 give 3*2+4 = 10.
     */
    public int getShadowExtent() {
        if (fxMode.isBlurShadow()) {
            return Math.round(blurRadius * 2 + shadowDistance);
        }
        return 0;
    }

    public void invalidateCache() {
        cacheValid = false;
    }

    public boolean isAnimated() {
        return false;
    }

    public void recycleBitmaps() {
        if (hasMask()) {
            maskBitmap.recycle();
        }
        if (hasBlurMask()) {
            blurBitmap.recycle();
        }
    }

    public void setShadowAngle(float shadowAngle) {
        // Clamped to 0..360 before the comparison, so a value that clamps to the current angle
        // does not invalidate the cache.
        shadowAngle = org.lansaza.lib.utils.MathUtils.clampFloat(0, 360, shadowAngle);
        if (this.shadowAngle != shadowAngle) {
            this.shadowAngle = shadowAngle;
            invalidateCache();
        }
    }

    public void setFxBgColor(int bgColor) {
        if (fxBgColor != bgColor) {
            fxBgColor = bgColor;
            invalidateCache();
        }
    }

    public void setShadowDistance(float shadowDistance) {
        if (this.shadowDistance != shadowDistance) {
            this.shadowDistance = shadowDistance;
            invalidateCache();
        }
    }

    public void setFxFgColor(int fxFgColor) {
        if (this.fxFgColor != fxFgColor) {
            this.fxFgColor = fxFgColor;
            invalidateCache();
        }
    }

    /**
     * Other modes only mark the mask for rebuilding; NONE frees both bitmaps, since nothing is
     * drawn in that mode.
     */
    public void setFxMode(LayerFx fx) {
        if (fxMode != fx) {
            fxMode = fx;
            if (fxMode != LayerFx.NONE) {
                invalidateCache();
            } else {
                recycleBitmaps();
            }
        }
    }

    public void setFxBlurRadius(float blurRadius) {
        if (this.blurRadius != blurRadius) {
            // The stored radius is a quarter of the argument: 20 gives a blur radius of 5.
            this.blurRadius = blurRadius / 4.0F;
            invalidateCache();
        }
    }
}
