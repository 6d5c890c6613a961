/*
 * Turns a Rotate mode and offset into a rotation angle, plus a translation that shifts the rotated
 * bounds according to the view's gravity and can add a circular offset by a distance.
 * computeTransform stores its result in one reused RotationResult and recomputes only when marked
 * dirty or when the angle or gravity changed; the setters and needsUpdate set the dirty flag.
 * applyViewTransform writes the result onto the view's rotation and translation properties unless
 * OpenGL rotation is in use, in which case mapRotatedRect builds the equivalent matrix itself.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.Rotate;

public class RotationHelper {

    private final View view;
    private final KContext kContext;
    /**
     * Every caller receives this same instance, so its fields change in place on the next
     * recompute.
     */
    private final RotationResult cachedResult = new RotationResult();
    private Rotate rotationMode = Rotate.NONE;
    private float rotationOffset = 0;
    private float rotationDistance = 0;
    private final boolean rotationAllowed;
    /**
     * False until the first needsUpdate call, and cleared again when a setter changes a value, so
     * that needsUpdate returns true once.
     */
    private boolean initialized = false;
    private boolean dirty = true;
    /**
     * A scratch matrix shared by computeTransform and mapRotatedRect; each use resets it through
     * obtainMatrix.
     */
    private Matrix matrix;
    /**
     * The view's rect in parent coordinates after rotation and translation; null until the first
     * computeTransform.
     */
    private RectF bounds;

    protected RotationHelper(@NonNull KContext context, @NonNull View view, boolean rotationAllowed) {
        this.kContext = context;
        this.view = view;
        this.rotationAllowed = rotationAllowed;
    }


    private Matrix obtainMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        return matrix;
    }

    /**
     * dirty is set even when nothing changed, and the view transform is reapplied before
     * invalidating and requesting layout.
     */
    private void invalidateState(boolean init) {
        if (init) {
            this.initialized = false;
        }
        this.dirty = true;
        this.applyViewTransform();
        this.view.invalidate();
        this.view.requestLayout();
    }

    /**
     * Rotation is left to the OpenGL backend only when rotation is active, the context is not
     * queueing and the environment has an OpenGL backend; in that case the view's properties are
     * not touched.
     */
    private boolean useGlRotation(){
        return isRotationActive() && !kContext.isQueueing() && AppUtils.getEnvType().hasOpenGLBackend();
    }

    /**
     * Rotates the canvas by the computed angle only when rotation is not active, that is in a flip
     * mode or when rotation is not allowed.
     */
    protected void applyRotation(Canvas canvas) {
        if (!isRotationActive()) {
            RotationResult result = computeTransform();
            canvas.rotate(result.rotation);
        }
    }

    protected void applyViewTransform() {
        if (useGlRotation()) {
            return;
        }
        if (isRotationActive()) {
            // Reset the view transformation before applying the computed rotation
            this.view.setScaleX(1f);
            this.view.setScaleY(1f);
            this.view.setRotationX(0f);
            this.view.setRotationY(0f);
            // The pivot is the view's center, matching computeTransform, which rotates the bounds
            // about their center.
            this.view.setPivotX(this.view.getWidth() / 2f);
            this.view.setPivotY(this.view.getHeight() / 2f);
            RotationResult result = computeTransform();
            this.view.setRotation(result.rotation);
            this.view.setTranslationX(result.translationX);
            this.view.setTranslationY(result.translationY);
        }
    }

    /**
     * LEFT and RIGHT are tested on purpose instead of START and END, which the RTL lint check
     * would otherwise flag.
     */
    @SuppressLint("RtlHardcoded")
    public RotationResult computeTransform() {
        float viewRotation = rotationMode.getRotation(kContext, rotationOffset);
        int gravity = Gravity.NO_GRAVITY;
        if (this.view.getLayoutParams() instanceof GravityLayout.GravityLayoutParams) {
            gravity = ((GravityLayout.GravityLayoutParams) this.view.getLayoutParams()).gravity;
        }

        // A cache hit needs a clean state, existing bounds and the same angle and gravity. A
        // change in layout position alone does not trigger a recompute unless something has set
        // dirty.
        if (!dirty && this.bounds != null && cachedResult.rotation == viewRotation && cachedResult.gravity == gravity) {
            return cachedResult;
        }

        cachedResult.rotation = viewRotation;
        cachedResult.gravity = gravity;
        cachedResult.translationX = 0;
        cachedResult.translationY = 0;

        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());

        // Rotation and gravity shifts are computed only when rotation is active and the params
        // carry gravity; otherwise bounds stay unrotated and both translations stay zero.
        if (isRotationActive() && (this.view.getLayoutParams() instanceof GravityLayout.GravityLayoutParams)) {
            matrix = obtainMatrix();
            matrix.postRotate(
                    cachedResult.rotation,
                    bounds.centerX(),
                    bounds.centerY());
            matrix.mapRect(bounds);

            // Example: a view at left 100, top 0, sized 200x100 and rotated 90 degrees about (200,
            // 50) has mapped bounds at left 150, top -50. RIGHT gives translationX 50, LEFT gives
            // -50, and TOP gives translationY 50.
            if (gravity != Gravity.CENTER) {
                if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    // Shift x axis on the right of original position
                    cachedResult.translationX = bounds.left - view.getLeft();
                } else if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    // Shift x axis on the left of original position
                    cachedResult.translationX = -(bounds.left - view.getLeft());
                } else {
                    cachedResult.translationX = 0;
                }

                if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    // Shift y axis on the bottom of the original position
                    cachedResult.translationY = bounds.top - view.getTop();
                } else if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    // Shift y axis on the top of the original position
                    cachedResult.translationY = -(bounds.top - view.getTop());
                } else {
                    cachedResult.translationY = 0;
                }
            }

            // Adds a circular offset: at 0 degrees the view moves up by the distance, and at 90
            // degrees it moves right by it.
            if (rotationDistance != 0) {
                // Rotate around parent center
                double currentAngle = Math.toRadians(cachedResult.rotation);
                cachedResult.translationX += Math.sin(currentAngle) * rotationDistance;
                cachedResult.translationY -= Math.cos(currentAngle) * rotationDistance;
            }


            // also shift bounds
            bounds.offset(cachedResult.translationX, cachedResult.translationY);
        }

        this.dirty = false;
        return cachedResult;
    }

    /**
     * Computes only when bounds have never been set; later calls return the last computed bounds
     * even when the state is dirty.
     */
    @NonNull
    public RectF getBounds() {
        if (bounds == null) {
            computeTransform();
        }
        return bounds;
    }

    /**
     * Asks the rotation mode which update flags it needs, unless OpenGL rotation is in use.
     */
    public void updateFlags(UpdateFlags flags, RenderState state) {
        if (!useGlRotation()) {
            rotationMode.getFlags(flags, state);
        }
    }

    protected Rotate getRotationMode() {
        return rotationMode;
    }

    protected float getRotationOffset() {
        return rotationOffset;
    }

    /**
     * Flip modes never count as rotation; any other mode depends on the rotationAllowed flag given
     * at construction.
     */
    public boolean isRotationActive() {
        if (rotationMode.isFlip()) {
            return false;
        } else {
            return rotationAllowed;
        }
    }

    /**
     * On the OpenGL path the rect is rotated about its own center and then translated by the
     * cached offsets; otherwise the view's own matrix is used, which applyViewTransform has set.
     */
    public void mapRotatedRect(RectF rect) {
        RotationResult result = computeTransform();
        if (isRotationActive()) {
            if (useGlRotation()) {
                matrix = obtainMatrix();
                matrix.preRotate(result.rotation, rect.centerX(), rect.centerY());
                matrix.postTranslate(result.translationX, result.translationY);
                matrix.mapRect(rect);
            } else {
                view.getMatrix().mapRect(rect);
            }
        }
    }

    /**
     * When rotation is not active, returns the bounding box of the rotated rectangle; for example
     * 200x100 at 30 degrees gives 223x186 after truncation. When it is active, the size is
     * returned unchanged.
     */
    public void measureRotated(int width, int height, @NonNull Point out) {
        if (!isRotationActive()) {

            double angleRotationInRadians = Math.toRadians(computeTransform().rotation);
            double cosAbs = Math.abs(Math.cos(angleRotationInRadians));
            double sinAbs = Math.abs(Math.sin(angleRotationInRadians));

            int viewWidth = (int) (width * cosAbs + height * sinAbs);
            int viewHeight = (int) (width * sinAbs + height * cosAbs);

            out.set(viewWidth, viewHeight);
        } else {
            out.set(width, height);
        }
    }

    /**
     * The first call always returns true. Under OpenGL rotation it returns false; otherwise the
     * mode decides. Any true result also marks the cached transform dirty.
     */
    public boolean needsUpdate(UpdateFlags flags) {
        boolean result;
        if (!initialized) {
            result = true;
            initialized = true;
        } else if (useGlRotation()) {
            result = false;
        } else {
            result = rotationMode.needsUpdate(flags);
        }
        if (result) {
            dirty = true;
        }
        return result;
    }

    /**
     * Only a changed mode resets initialized, but invalidateState marks the state dirty in every
     * case.
     */
    public void setRotationMode(Rotate rotationMode) {
        boolean init = this.rotationMode != rotationMode;
        this.rotationMode = rotationMode;
        invalidateState(init);
    }

    public void setRotationOffset(float rotationOffset) {
        boolean init = this.rotationOffset != rotationOffset;
        this.rotationOffset = rotationOffset;
        invalidateState(init);
    }

    public void setRotationDistance(float rotationDistance) {
        boolean init = this.rotationDistance != rotationDistance;
        this.rotationDistance = rotationDistance;
        invalidateState(init);
    }

    public static class RotationResult {
        public float rotation;
        public int gravity;
        public float translationX;
        public float translationY;

    }
}
