/*
 * Renders a layer's child views with optional effects (shadow, blur and colors through
 * LayerEffectRenderer), an opacity and color matrix filter, flip or canvas rotation, and tiling.
 * In NORMAL tile mode the view draws itself through dispatchDraw and needsOffscreen reports true,
 * so drawLayer does nothing. In every other mode a FilteredRenderView parent calls drawLayer,
 * which renders the whole view into a reusable bitmap via getTile and repeats it over a region
 * sized from the parent and the TransformState. Setters update fields and then request layout or
 * redraw. onMeasure applies crop and 2D-rotation sizing, and the padding overrides reserve room
 * for shadows.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.utils.MathUtils;

/**
 * A View that provides {@link LayerFx} effects
 */
@SuppressLint("ViewConstructor")
public class FxLayerView extends GravityLayout implements Rotatable, RotationAnimated, LayerRenderer, LayerFxTarget {

    private static final String TAG = AppLog.tagFor(FxLayerView.class);

    private static final Paint tilePaint = new Paint();

    private final KContext context;
    private final RotationHelper rotationHelper;

    /**
     * When true and the drawing cache is off, dispatchDraw draws into its own saveLayer even
     * without a filter paint.
     */
    private boolean ownDrawingCanvas = false;

    /**
     * Created on the first setFx* call; while null, no effects are drawn and padding is not
     * enlarged.
     */
    private LayerEffectRenderer fxState;
    private Bitmap tileBitmap;
    private BitmapDrawable tileDrawable;
    private final Rect tileBounds = new Rect();
    /**
     * Crop percentages from 0 to 100; onMeasure applies them only when the tile mode is not
     * NORMAL.
     */
    private float cropX = 100;
    private float cropY = 100;
    private LayerTileMode tileMode = LayerTileMode.NORMAL;
    private Canvas tileCanvas = new Canvas();
    /**
     * Percent opacity from 0 to 100, folded into the alpha entry of colorMatrix; 100 with no color
     * filter means there is no filterPaint.
     */
    private Float filterOpacity = 100.0f;
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private int colorFilterColor = Color.WHITE;
    private Float colorFilterAmount = 0.0f;
    /**
     * Non-null only while opacity or a color filter is active; dispatchDraw then draws through a
     * saveLayer with this paint.
     */
    private Paint filterPaint = null;
    private ColorMatrix colorMatrix = null;

    private final PathClipper childFilter = new PathClipper();

    /**
     * Default class constructor
     */
    public FxLayerView(KContext context, boolean isRotatable) {
        super(context.getApplicationContext());
        this.context = context;
        this.rotationHelper = new RotationHelper(context, this, isRotatable);

        tilePaint.setAntiAlias(true);
        tilePaint.setDither(true);
        tilePaint.setFilterBitmap(true);

        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    /**
     * Refresh the tile
     * @return {@link BitmapDrawable} containing the tile image
     */
    private BitmapDrawable getTile() {
        // A zero-sized view still gets a 1x1 bitmap, since Bitmap.createBitmap rejects zero
        // dimensions.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        boolean create = (tileDrawable == null);

        // The bitmap is reused across frames and replaced only when it is missing, recycled
        // (setTileMode recycles it) or the view size has changed.
        if (tileBitmap == null || tileBitmap.isRecycled() ||
                tileBitmap.getWidth() != w || tileBitmap.getHeight() != h) {
            try {
                tileBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                create = true;
            } catch (Exception | OutOfMemoryError ex) {
                AppLog.warning(TAG, "Unable to create tile, out of memory");
                // A null return makes drawLayer skip the tile for this frame.
                return null;
            }
        }

        // A new drawable is needed whenever the bitmap was replaced or refresh dropped the old
        // drawable.
        if (create) {
            tileDrawable = new BitmapDrawable(null, tileBitmap);
        }

        /* (re)set to last used values */
        tileDrawable.setTileModeX(tileMode.getTileModeX());
        tileDrawable.setTileModeY(tileMode.getTileModeY());

        // The reused bitmap still holds the last frame, so it is cleared before redrawing.
        tileBitmap.eraseColor(Color.TRANSPARENT);

        /* draw our child views using it */
        tileCanvas.setBitmap(tileBitmap);
        tileCanvas.save();
        // draw goes through dispatchDraw, so the tile includes this view's effects, rotation and
        // filterPaint.
        draw(tileCanvas);
        tileCanvas.restore();

        return tileDrawable;
    }

    /**
     * Called when the color filter is modified
     */
    private void updateColorFilter() {
        synchronized (this) {
            // With full opacity and no filter, both objects are dropped so dispatchDraw falls back
            // to a plain save.
            if (filterOpacity == 100.0f && colorFilter == BitmapColorFilter.NONE) {
                filterPaint = null;
                colorMatrix = null;
            } else {
                if (filterPaint == null) {
                    filterPaint = new Paint();
                }
                if (colorMatrix == null) {
                    colorMatrix = new ColorMatrix();
                } else {
                    // Reset to identity so a previous filter does not accumulate into the new one.
                    colorMatrix.reset();
                }
                // The amount is a percent, so 40 becomes a strength of 0.4.
                colorFilter.apply(colorMatrix, (colorFilterAmount / 100f), colorFilterColor);
                // Index 18 is the alpha-to-alpha entry of the 4x5 matrix, so an opacity of 50
                // halves every pixel's alpha.
                colorMatrix.getArray()[18] = filterOpacity / 100.0f;
                filterPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            invalidate();
        }
    }

    /**
     * Apply rotation for renderer that supports only flips
     */
    private void applyRotation() {
        // Only flip modes are applied to the view itself here, with a null canvas; other modes are
        // applied to the canvas on each frame in dispatchDraw.
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, context, getRotationOffset());
        }
    }

    /**
     * Refresh the view
     */
    @Override
    public void refresh() {
        if (fxState != null) {
            fxState.invalidateCache();
        }
        // Dropping the drawable makes getTile build a new one on the next drawLayer.
        if (tileMode != LayerTileMode.NORMAL) {
            tileDrawable = null;
            invalidate();
        }
    }

    @Override
    public boolean isRotationEnabled() {
        return true;
    }

    /**
     * Draw the layer into the receiver canvas
     * @param canvas Canvas to be drawn inside
     * @param parent {@link FilteredRenderView} container layer
     * @param transform TransformState
     */
    @Override
    public void drawLayer(Canvas canvas, FilteredRenderView parent, TransformState transform) {

        // NORMAL mode draws in place through dispatchDraw, so there is nothing to tile.
        if (needsOffscreen()) {
            return;
        }

        // tileBounds first becomes this view's rect in the parent's coordinates and is later
        // overwritten with the area to fill.
        getDrawingRect(tileBounds);
        if (getParent() != null) {
            ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(this, tileBounds);
        }

        int width = tileBounds.width();
        int height = tileBounds.height();

        int left = tileBounds.left;
        int top = tileBounds.top;

        float mtx = transform.getScaleX();
        float mty = transform.getScaleY();

        float ptx = transform.getTranslateX();
        float pty = transform.getTranslateY();

        float lw = getWidth() / mtx;
        float lh = getHeight() / mty;

        // xoff moves the tile origin back by a whole number of double tile widths, aligned with
        // the pan ptx. Example: width 100, getWidth 100 and scale 0.5 give lw 200 and one step of
        // 200; left 10 and ptx 30 give 40 % 200 = 40, so xoff = -(200 - 40) - 30 = -190. yoff
        // follows the same steps vertically.
        float xoff = -(((int) (lw / (width * 2)) * width * 2) - ((left + ptx) % (width * 2))) - ptx;

        float yoff = -(((int) (lh / (height * 2)) * height * 2) - ((top + pty) % (height * 2))) - pty;

        // The fill reaches three times the parent size in view units in each direction. For
        // example, a parent width of 300 at scale 0.5 gives xs 1800, so panning does not expose an
        // edge.
        int xs = (int) (parent.getWidth() / mtx) * 3;
        int ys = (int) (parent.getHeight() / mty) * 3;

        // Horizontal tiling fills a strip of the view's height and vertical a column of its width.
        // Left extends right only to the view's right edge shifted by xoff, right fills from the
        // origin toward positive x and y, and other modes fill in both directions.
        if (tileMode.isHorizontal()) {
            canvas.translate(xoff, tileBounds.top);
            tileBounds.set(-xs, 0, xs, tileBounds.height());
        } else if (tileMode.isVertical()) {
            canvas.translate(tileBounds.left, yoff);
            tileBounds.set(0, -ys, tileBounds.width(), ys);
        } else if (tileMode.isLeft()) {
            canvas.translate(xoff, yoff);
            tileBounds.set(-xs, -ys, tileBounds.right - (int) xoff, ys);
        } else if (tileMode.isRight()) {
            canvas.translate(tileBounds.left, yoff);
            tileBounds.set(0, 0, xs, ys);
        } else {
            canvas.translate(xoff, yoff);
            tileBounds.set(-xs, -ys, xs, ys);
        }

        synchronized (tileBounds) {
            BitmapDrawable tile = getTile();
            if (tile != null) {
                tile.setBounds(tileBounds);
                // The transform's color matrix is set or cleared on every call, because the
                // drawable is reused and would otherwise keep the last filter.
                if (transform.hasColorFilter()) {
                    tile.setColorFilter(new ColorMatrixColorFilter(transform.getColorMatrix()));
                } else {
                    tile.setColorFilter(null);
                }
                tile.draw(canvas);
            }
        }
    }

    @Override
    public boolean isRotationAnimated() {
        return getRotationHelper().getRotationMode().isAnimated();
    }

    /**
     * called by Android {@link View} to draw the child views
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // An offscreen layer is needed when filterPaint is set, so its matrix applies to the
        // composed result on restore, or when an own drawing canvas is requested without a drawing
        // cache.
        if ((ownDrawingCanvas && !isDrawingCacheEnabled()) || filterPaint != null) {
            canvas.saveLayer(null, filterPaint, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.save();
        }
        // When the helper reports rotation as active this canvas rotation is skipped; otherwise
        // the mode is applied to the canvas before anything is drawn.
        if (!rotationHelper.isRotationActive()) {
            getRotationMode().apply(canvas, this,
                    context, getRotationOffset());
        }

        // Effects draw in two passes around the children, drawWithShadow before them and
        // drawAfterView after, all inside the single save that the final restore closes.
        if (fxState != null) {
            fxState.drawWithShadow(this, canvas);
        }
        super.dispatchDraw(canvas);
        if (fxState != null) {
            fxState.drawAfterView(canvas);
        }
        canvas.restore();
    }

    /**
     * Called by {@link ViewGroup#dispatchDraw}
     */
    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean more;

        // The save wraps the clip so it affects only this child.
        canvas.save();
        // When applyClip returns true, the child is not drawn and true is returned.
        if (childFilter.applyClip(canvas, child, null)) {
            canvas.restore();
            return true;
        }
        more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean needsOffscreen() {
        // Every tiling mode relies on drawLayer instead of drawing in place.
        return tileMode == LayerTileMode.NORMAL;
    }

    /**
     * Update rotation angle
     */
    @Override
    public void updateRotation() {
        getRotationHelper().applyViewTransform();
    }

    @Override
    public boolean isTransformed() {
        return fxState != null && fxState.isAnimated();
    }

    @Override
    public int getPaddingBottom() {
        // Each side's padding is at least the shadow extent, so shadows drawn by fxState fit
        // inside the view; the other three sides do the same.
        int padding = super.getPaddingBottom();
        return Math.max(padding, fxState != null ? fxState.getShadowExtent() : 0);
    }

    @Override
    public int getPaddingLeft() {
        int padding = super.getPaddingLeft();
        return Math.max(padding, fxState != null ? fxState.getShadowExtent() : 0);
    }

    @Override
    public int getPaddingRight() {
        int padding = super.getPaddingRight();
        return Math.max(padding, fxState != null ? fxState.getShadowExtent() : 0);
    }

    @Override
    public int getPaddingTop() {
        int padding = super.getPaddingTop();
        return Math.max(padding, fxState != null ? fxState.getShadowExtent() : 0);
    }

    /**
     * Return the class responsible of {@link Rotate} modes
     * @return {@link RotationHelper} class
     */
    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    @Override
    public Rotate getRotationMode() {
        return getRotationHelper().getRotationMode();
    }

    @Override
    public float getRotationOffset() {
        return getRotationHelper().getRotationOffset();
    }

    /**
     * Get the current tile mode
     * @return current tile mode
     */
    public LayerTileMode getTileMode() {
        return this.tileMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs only while drawing is enabled. Drawing stays enabled in every tile mode.
        childFilter.reset();
    }

    /**
     * Called by Android {@link View} to measure
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the content within a square of max_w x max_w
        int max_w = context.getRenderState().getMaxSize() * 4;
        // AT_MOST lets the content come out smaller than max_w; only the cap is imposed.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(max_w, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(max_w, MeasureSpec.AT_MOST));

        // A 2D rotation needs room for any angle, so the size becomes a square of the diagonal;
        // for example, 300x400 measures 500x500.
        if (getRotationMode().is2DRotation()) {
            int in = (int) Math.sqrt(Math.pow(getMeasuredWidth(), 2) + Math.pow(getMeasuredHeight(), 2));
            setMeasuredDimension(in, in);
        }

        // Crop scales the measured size by the percentage: cropX 50 divides by 100/50 = 2, so 500
        // becomes 250, and cropX 0 divides by infinity and gives 0.
        if (tileMode != LayerTileMode.NORMAL && (cropX != 100 || cropY != 100)) {
            int mw = (int)(getMeasuredWidth()/(100.0f/cropX));
            int mh = (int)(getMeasuredHeight()/(100.0f/cropY));
            setMeasuredDimension(mw, mh);
        }

        // Flip modes are reapplied after each measure.
        applyRotation();
    }

    public void setColorFilter(BitmapColorFilter fx) {
        this.colorFilter = fx;
        updateColorFilter();
    }

    public void setColorFilterAmount(float fxAmount) {
        this.colorFilterAmount = fxAmount;
        updateColorFilter();
    }

    public void setColorFilterColor(int fxColor) {
        this.colorFilterColor = fxColor;
        updateColorFilter();
    }

    public void setFilterOpacity(float opacity) {
        filterOpacity = opacity;
        updateColorFilter();
    }

    @Override
    public void setFxBgColor(int fxBgColor) {
        if (fxState == null) {
            // Effect state is created on first use by any of the setFx* setters.
            fxState = new LayerEffectRenderer();
        }
        fxState.setFxBgColor(fxBgColor);
        invalidate();
    }

    @Override
    public void setFxBlurRadius(float radius) {
        if (fxState == null) {
            fxState = new LayerEffectRenderer();
        }
        // Blur, mode and shadow distance changes also request layout, so measuring and the padding
        // overrides run again; color and angle changes only redraw.
        if (fxState.getBlurRadius() != radius) {
            fxState.setFxBlurRadius(radius);
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void setFxFgColor(int fxColor) {
        if (fxState == null) {
            fxState = new LayerEffectRenderer();
        }
        fxState.setFxFgColor(fxColor);
        invalidate();
    }

    @Override
    public void setFxMode(LayerFx fxMode) {
        if (fxState == null) {
            fxState = new LayerEffectRenderer();
        }
        if (fxState.getFxMode() != fxMode) {
            fxState.setFxMode(fxMode);
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void setFxShadowAngle(float shadowAngle) {
        if (fxState == null) {
            fxState = new LayerEffectRenderer();
        }
        fxState.setShadowAngle(shadowAngle);
        invalidate();
    }

    @Override
    public void setFxShadowDistance(float shadowDistance) {
        if (fxState == null) {
            fxState = new LayerEffectRenderer();
        }
        fxState.setShadowDistance(shadowDistance);
        invalidate();
        requestLayout();
    }

    public void setOwnDrawingCanvas(boolean ownDrawingCanvas) {
        this.ownDrawingCanvas = ownDrawingCanvas;
        invalidate();
    }

    public void setTileMode(LayerTileMode tileMode) {
        if (tileMode != this.tileMode) {
            this.tileMode = tileMode;
            // Switching to NORMAL frees the tile bitmap because drawLayer no longer uses it;
            // getTile creates a new one if tiling resumes.
            if (tileMode == LayerTileMode.NORMAL && tileBitmap != null && !tileBitmap.isRecycled()) {
                tileBitmap.recycle();
            }
            setWillNotDraw(false);
            requestLayout();
            invalidate();
        }
    }

    public void setXCrop(float offset) {
        // The comparison uses the raw value, and MathUtils.clampFloat then stores it bounded by 0
        // and 100; a change re-measures because crop sizes the view.
        if (cropX != offset) {
            cropX = MathUtils.clampFloat(0, 100, offset);
            requestLayout();
            invalidate();
        }
    }

    public void setYCrop(float offset) {
        if (cropY != offset) {
            cropY = MathUtils.clampFloat(0, 100, offset);
            requestLayout();
            invalidate();
        }
    }
}
