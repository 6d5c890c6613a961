/*
 * Draws a full-size container whose background is either the solid main color or a cached bitmap
 * scaled to cover the render state's width and height and shifted horizontally, and draws each
 * child through its module's animation transform. The setters for color filter, filter amount,
 * filter color and dim rebuild one shared color matrix, which applyBackgroundTransform adds to the
 * root transform used when the bitmap is drawn. onDraw resets the path clipper and paints the
 * background, then drawChild applies per-child animation, clipping, alpha and layer type before
 * handing off to the parent layout. In preview mode, unless the context is queueing, the custom
 * path is skipped and only the main color is painted.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.render.AnimationHelper;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.DebugInfoCollector;

/**
 * The lint suppression covers the constructor, which takes a KContext and a preview flag instead
 * of the standard view constructor arguments.
 */
@SuppressLint("ViewConstructor")
public class FilteredRenderView extends GravityLayout {
    private static final String TAG = AppLog.tagFor(FilteredRenderView.class);

    private final Paint paint;
    private final TransformState childTransformation;
    private final TransformState rootTransformation;
    /**
     * Holds one reusable layer paint per child; entries are created in drawChildWithLayer and
     * dropped in onViewRemoved, both under a lock on the static TAG string, which every instance
     * shares.
     */
    private final HashMap<View, Paint> childPaints;
    private final PathClipper clipHelper;
    private final KContext kContext;
    private final boolean previewMode;
    private BitmapRequest contentRequest;
    private BitmapRequest maskContentRequest;
    /**
     * True after construction and after each requestLayout that does not throw, false after
     * onMeasure, so it reports whether a layout was requested and not yet measured.
     */
    private boolean measured;
    private BitmapColorFilter colorFilter;
    /**
     * A percentage; updateColorMatrix divides it by 100 before passing it to the filter.
     */
    private float colorFilterAmount;
    private int colorFilterColor;
    /**
     * A percentage that only takes effect above zero; for example 40 passes 0.4 to the DARKEN
     * filter.
     */
    private float dim;
    private boolean saveLayerEnabled;
    @Nullable
    private Paint canvasFilter;
    /**
     * Null whenever dim is zero or below and the filter is NONE, so no color matrix is added to
     * the background transform.
     */
    private ColorMatrix colorMatrix;
    /**
     * Cached bitmap dimensions; cleared by setContentRequests and filled lazily by drawBackground
     * or getContentSize.
     */
    private Point contentSize;
    private int mainColor;
    private BackgroundType backgroundType;
    private BackgroundScroll backgroundScroll;

    public FilteredRenderView(KContext kContext, boolean isPreview) {
        super(kContext.getApplicationContext());
        this.measured = true;
        this.kContext = kContext;
        this.previewMode = isPreview;
        this.colorFilter = BitmapColorFilter.NONE;
        this.colorFilterAmount = 0f;
        this.colorFilterColor = Color.WHITE;
        this.paint = new Paint();
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.childTransformation = new TransformState();
        this.rootTransformation = new TransformState();
        this.childPaints = new HashMap<>();
        this.dim = 0f;
        this.saveLayerEnabled = false;
        this.canvasFilter = null;
        this.clipHelper = new PathClipper();
        this.contentSize = null;
        this.mainColor = Color.GRAY;
        this.backgroundType = BackgroundType.SOLID;
        this.backgroundScroll = BackgroundScroll.NORMAL;

        // Both -1 values are MATCH_PARENT, so the container fills its parent.
        setLayoutParams(new GravityLayoutParams(-1, -1));
        setClipToPadding(false);
        // Children are clipped to this container unless the environment type reports a unique
        // bitmap.
        setClipChildren(!AppUtils.getEnvType().hasUniqueBitmap());
        // A ViewGroup skips onDraw by default; clearing this flag is what lets onDraw paint the
        // background.
        setWillNotDraw(false);
    }

    /**
     * Reuses the existing matrix where one exists and composes the chosen filter first, then
     * DARKEN on the same matrix. The filter's apply runs even when it is NONE, provided dim is
     * positive.
     */
    private void updateColorMatrix() {
        if (this.dim > 0 || colorFilter != BitmapColorFilter.NONE) {
            if (this.colorMatrix == null) {
                this.colorMatrix = new ColorMatrix();
            } else {
                this.colorMatrix.reset();
            }
            colorFilter.apply(this.colorMatrix, colorFilterAmount / 100, colorFilterColor);
            if (this.dim > 0) {
                AnimationFilter.DARKEN.apply(this.colorMatrix, this.dim / 100);
            }
        } else {
            this.colorMatrix = null;
        }
    }

    /**
     * Falls back to the main color when there is no request, the type is not IMAGE, or the view is
     * in preview while not queueing and not forced. drawWithBackground forces the image path.
     */
    private void drawBackground(Canvas canvas, boolean isForced) {
        if (this.contentRequest == null || getBackgroundType() != BackgroundType.IMAGE ||
                (!kContext.isQueueing() && !isForced && previewMode)) {
            canvas.drawColor(getMainColor());
            return;
        }

        // Every acquire is paired with the release at the end of the method, including the branch
        // where the bitmap turns out to be null or recycled.
        BitmapCacheEntry ref = this.contentRequest.loadEntry(getContext());
        Bitmap bmp = ref != null ? ref.acquire() : null;

        if (bmp == null || bmp.isRecycled()) {
            AppLog.warning(TAG, "Bitmap is null, skipping background");
            canvas.drawColor(getMainColor());
        } else {

            Paint p = null;

            // A bitmap with an alpha channel can be partly transparent, so the main color is
            // painted underneath it.
            if (bmp.hasAlpha()) {
                canvas.drawColor(getMainColor());
            }

            if (this.contentSize == null) {
                // Property cached
                this.contentSize = new Point(bmp.getWidth(), bmp.getHeight());
            }

            canvas.save();

            // The root transform is rebuilt on every draw from the current render state, so pan
            // and size changes show up without any other invalidation.
            rootTransformation.reset();
            applyBackgroundTransform(rootTransformation, bmp.getWidth(), bmp.getHeight());
            canvas.concat(rootTransformation.getMatrix());

            // The shared paint is passed only when the transform carries a color filter; otherwise
            // the bitmap is drawn with a null paint.
            if (rootTransformation.hasColorFilter()) {
                p = paint;
                rootTransformation.applyPaint(p);
            }

            // Any exception thrown while drawing is reported to the debug collector instead of
            // propagating out of onDraw.
            if (!bmp.isRecycled()) {
                try {
                    canvas.drawBitmap(bmp, 0, 0, p);
                } catch (Exception e) {
                    DebugInfoCollector.INSTANCE.reportException(getContext(), e);
                }
            }
            canvas.restore();
        }

        if (ref != null) {
            ref.release();
        }
    }

    /**
     * Picks the child's layer type. With an animated color filter it uses software when useLayer
     * is set and hardware otherwise. Without one it uses software only when useLayer is set on a
     * hardware-accelerated canvas, and no layer in every other case. A per-child paint is created
     * and filled from the child transform only when a layer is used.
     */
    private boolean drawChildWithLayer(Canvas canvas, View child, long drawingTime,
                                       boolean useLayer) {
        Paint childPaint = null;
        int layerType;
        if (childTransformation.isColorFilterAnimated()) {
            if (useLayer) {
                layerType = LAYER_TYPE_SOFTWARE;
            } else {
                layerType = LAYER_TYPE_HARDWARE;
            }
        } else if (useLayer && canvas.isHardwareAccelerated()) {
            layerType = LAYER_TYPE_SOFTWARE;
        } else {
            layerType = LAYER_TYPE_NONE;
        }

        if (layerType != LAYER_TYPE_NONE) {
            synchronized (TAG) {
                childPaint = childPaints.get(child);
                if (childPaint == null) {
                    childPaint = new Paint();
                    childPaints.put(child, childPaint);
                }
            }
            childTransformation.applyPaint(childPaint);
        }

        // setLayerType is called only when the type actually changes, so an existing layer is left
        // in place from frame to frame.
        if (child.getLayerType() != layerType) {
            child.setLayerType(layerType, childPaint);
        }

        // With an animated color filter the view alpha is pinned at 1 and the layer paint carries
        // the transform's paint state; otherwise the transform's alpha is set directly on the
        // view.
        if (childTransformation.isColorFilterAnimated()) {
            child.setAlpha(1);
            child.setLayerPaint(childPaint);
        } else {
            child.setAlpha(childTransformation.getAlpha());
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * ViewGroup.addView throws if the child already has a parent, so the child is detached first.
     * A failed detach is only logged, and adding is still attempted.
     */
    @Override
    public void addView(View child) {
        if (child != null && child.getParent() != null) {

            try {
                ((ViewGroup) child.getParent()).removeView(child);
            } catch (Exception e) {
                AppLog.warningWithThrowable(TAG, "Unable to remove parent from view: " + child, e);
            }
        }
        super.addView(child);
    }

    /**
     * Opens up to two nested layers: an outer one when save-layer is enabled and the drawing cache
     * is off, and an inner one painted with canvasFilter. They are restored in reverse order
     * around the children.
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        if (this.saveLayerEnabled && !isDrawingCacheEnabled()) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        }

        boolean doOffscreen = this.canvasFilter != null;
        if (doOffscreen) {
            canvas.saveLayer(null, this.canvasFilter, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (doOffscreen) {
            canvas.restore();
        }

        if (this.saveLayerEnabled && !isDrawingCacheEnabled()) {
            canvas.restore();
        }
    }

    /**
     * The order of steps matters: update rotation, reset and fill the shared transform from the
     * child's own module, save, then clip. When the clipper returns true the child is not drawn
     * and true is returned. When this container is not visible, or the alpha is zero, false is
     * returned.
     */
    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        if (kContext.isQueueing() || !previewMode) {
            if (child instanceof RotationAnimated) {
                ((RotationAnimated) child).updateRotation();
            }

            this.childTransformation.reset();

            if (child.getTag() != null && child.getTag() instanceof RenderModule) {
                AnimationHelper pack = ((RenderModule) child.getTag()).getAnimationHelper();
                if (pack != null) {
                    pack.applyToViews(this.childTransformation, child);
                }
            }

            // This reads the visibility of the container, not of the child.
            boolean isVisible = getVisibility() == VISIBLE;

            canvas.save();

            if (clipHelper.applyClip(canvas, child, childTransformation)) {
                canvas.restore();
                return true;
            }

            if (childTransformation.getAlpha() == 0 || !isVisible) {
                canvas.restore();
                return false;
            }

            canvas.concat(childTransformation.getMatrix());

            boolean more;
            // A LayerRenderer draws itself with the root transform. Only when it needs offscreen
            // drawing does it also go through the layer path, with useLayer taken from
            // isTransformed; otherwise true is returned without super.drawChild.
            if (child instanceof LayerRenderer) {
                LayerRenderer renderer = (LayerRenderer) child;
                renderer.drawLayer(canvas, this, rootTransformation);
                if (!renderer.needsOffscreen()) {
                    more = true;
                } else {
                    more = drawChildWithLayer(canvas, child, drawingTime, renderer.isTransformed());
                }
            } else {
                more = drawChildWithLayer(canvas, child, drawingTime, false);
            }
            canvas.restore();
            return more;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    public BackgroundScroll getBackgroundScroll() {
        return this.backgroundScroll;
    }

    public BackgroundType getBackgroundType() {
        return this.backgroundType;
    }

    public BitmapRequest getContentRequest() {
        return this.contentRequest;
    }

    /**
     * Loads the bitmap only to read its size, releasing it straight away. Returns null when there
     * is no request or the bitmap is missing or recycled.
     */
    @Nullable
    public Point getContentSize() {
        if (this.contentSize == null && contentRequest != null) {
            BitmapCacheEntry ref = this.contentRequest.loadEntry(getContext());
            Bitmap bmp = ref != null ? ref.acquire() : null;
            if (bmp != null && !bmp.isRecycled()) {
                this.contentSize = new Point(bmp.getWidth(), bmp.getHeight());
            }
            if (ref != null) {
                ref.release();
            }
        }
        return this.contentSize;
    }

    public int getMainColor() {
        return this.mainColor;
    }

    public BitmapRequest getMaskContentRequest() {
        return this.maskContentRequest;
    }

    public TransformState getRootTransformation() {
        return this.rootTransformation;
    }

    /**
     * Draws the child with none of the animation, clipping or layer handling, and with a drawing
     * time of zero.
     */
    public void drawChildDirect(Canvas canvas, View child) {
        super.drawChild(canvas, child, 0L);
    }

    /**
     * Forces the image background even in preview, then draws the children through the base
     * dispatchDraw, so the save-layer and canvasFilter layers are not applied. Unlike onDraw, it
     * does not reset the path clipper.
     */
    public void drawWithBackground(Canvas canvas) {
        drawBackground(canvas, true);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipHelper.reset();
        drawBackground(canvas, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measured = false;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        synchronized (TAG) {
            if (childPaints.containsKey(child)) {
                childPaints.remove(child);
            }
        }
    }

    public boolean isMeasured() {
        return this.measured;
    }

    /**
     * Unlike drawChild, which applies only the child's own module, this walks the module and all
     * its parents. It reuses childTransformation, overwriting the state drawChild fills. The rect
     * is mapped in place, and the return value tells whether the combined alpha is above zero.
     */
    public boolean mapChildRect(View view, RectF rect) {
        childTransformation.reset();
        if (view.getTag() != null && view.getTag() instanceof RenderModule) {
            // Apply the animations of the module and of all its parents
            RenderModule child = (RenderModule) view.getTag();
            while (child != null) {
                AnimationHelper pack = child.getAnimationHelper();
                if (pack != null) {
                    pack.applyToViews(childTransformation, view);
                }
                child = child.getParent();
            }
        }
        childTransformation.getMatrix().mapRect(rect);
        return childTransformation.getAlpha() > 0;
    }

    /**
     * Clearing contentSize makes the next draw or getContentSize read the dimensions of the new
     * bitmap.
     */
    public void setContentRequests(BitmapRequest contentRequest, BitmapRequest maskContentRequest) {
        this.contentRequest = contentRequest;
        this.maskContentRequest = maskContentRequest;
        this.contentSize = null;
        invalidate();
    }

    /**
     * measured is set only when the base requestLayout returns normally; an exception is logged
     * and leaves the flag unchanged.
     */
    @Override
    public void requestLayout() {
        try {
            super.requestLayout();
            this.measured = true;
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to request layout", e);
        }
    }

    /**
     * There is no matching call here to turn save-layer off again.
     */
    public void enableSaveLayer() {
        this.saveLayerEnabled = true;
        invalidate();
    }

    public void setBackgroundScroll(BackgroundScroll backgroundScroll) {
        this.backgroundScroll = backgroundScroll;
        invalidate();
    }

    public void setBackgroundType(BackgroundType backgroundType) {
        this.backgroundType = backgroundType;
        invalidate();
    }

    /**
     * Does not invalidate, so the new filter is used on the next draw that happens for another
     * reason.
     */
    public void setCanvasFilter(@Nullable Paint canvasFilter) {
        this.canvasFilter = canvasFilter;
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        this.updateColorMatrix();
        invalidate();
    }

    public void setColorFilterAmount(float amount) {
        this.colorFilterAmount = amount;
        this.updateColorMatrix();
        invalidate();
    }

    public void setColorFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
        this.updateColorMatrix();
        invalidate();
    }

    public void setDim(float dim) {
        this.dim = dim;
        this.updateColorMatrix();
        invalidate();
    }

    public void setMainColor(int color) {
        this.mainColor = color;
        invalidate();
    }

    /**
     * Uses cover scaling: the larger of the two size ratios, so the bitmap fills both dimensions.
     * leftoverX is the scaled width that overflows. Example: render size 1080x1920 and bitmap
     * 2160x1920 give scale 1.0 and leftoverX 1080. With panX 0.25, translation is -270, so NORMAL
     * shifts by -270, INVERTED by -1080+270 = -810, and any other mode centers at -540.
     */
    public void applyBackgroundTransform(TransformState transformState, float bHeadW, float bHeadH) {
        KContext.RenderState state = kContext.getRenderState();
        float scale = (float) Math.max(((double) state.getWidth()) / bHeadW, ((double) state.getHeight()) / bHeadH);
        float leftoverX = (bHeadW * scale) - state.getWidth();
        // The int cast truncates the pan offset toward zero.
        int translation = (int) - (leftoverX * state.getPanX());

        if (scale != 1f) {
            transformState.scale(scale, scale, 0, 0);
        }
        if (backgroundScroll == BackgroundScroll.INVERTED) {
            transformState.translate(-leftoverX - (float)translation, 0f);
        } else if (backgroundScroll == BackgroundScroll.NORMAL) {
            transformState.translate((float)translation, 0f);
        } else {
            transformState.translate(-leftoverX / 2f, 0f);
        }
        if (colorMatrix != null) {
            transformState.addColorMatrix(this.colorMatrix);
        }
    }

}
