/*
 * Accumulates a drawing transform for one layer. A Matrix is built from rotate, scale, skew,
 * translate and camera-tilt calls, and a ColorMatrix from color matrices, animation filters and
 * alpha, while running totals track rotation, scale, translation and alpha for the getters.
 * applyPaint pushes the color state onto a Paint, and reset returns everything to identity so one
 * instance can be reused. Rotate, scale and skew pre-concatenate while translate and tilt
 * post-concatenate, so the order of calls changes the result.
 */
package org.lansaza.lib.render.view;

import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.options.AnimationFilter;

public class TransformState {

    private final Matrix matrix = new Matrix();
    private final Camera camera = new Camera();
    /**
     * Scratch matrix that receives the camera transform before it is merged into matrix.
     */
    private final Matrix tempMatrix = new Matrix();
    /**
     * Starts as identity. addColorMatrix, applyAnimationFilter and applyAlpha all write into this
     * one instance.
     */
    private final ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * Running totals are updated beside matrix, not read back from it. skew and applyTilt do not
     * change them.
     */
    private float translateX = 0;
    private float translateY = 0;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotation = 0f;
    private float alpha = 1.0f;

    /**
     * Decides whether applyPaint attaches a color filter.
     */
    private boolean colorFilterSet = false;
    /**
     * While true, applyAlpha keeps the filter on even when alpha is back at 1.
     */
    private boolean colorFilterAnimated = false;

    /**
     * Same value as the 16 used as the tilt base in applyTilt.
     */
    protected static final int BASE_VALUE = 16;

    public TransformState() {
    }

    /**
     * Dither, antialias and bitmap filtering are always turned on. A new filter is attached only
     * when colorFilterSet is true; otherwise any filter already on the paint is left as it is.
     */
    public void applyPaint(@NonNull Paint paint) {
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        if (colorFilterSet) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    /**
     * Null is ignored. Any other matrix is applied after the color operations already collected.
     */
    public void addColorMatrix(@Nullable ColorMatrix colorMatrix) {
        if (colorMatrix != null) {
            colorFilterSet = true;
            this.colorMatrix.postConcat(colorMatrix);
        }
    }

    public void applyAnimationFilter(AnimationFilter filter, float progress) {
        // Progress is a percentage. Example: 50 is passed to the filter as 0.5.
        filter.apply(colorMatrix, progress / 100);
        colorFilterSet = true;
        colorFilterAnimated = true;
    }

    public final void applyTilt(float tilt, float cx, float cy, int pivotX, int pivotY, int objectWidth, int objectHeight) {
        // Tilt is clamped to -100..100 and mapped to a camera-distance base. -100 gives 16 - 15.99
        // = 0.01, 0 gives 16, and 100 gives 16 + 86 = 102. The base is then scaled by the smaller
        // object side over 1080. Example: a 540 × 1080 object at tilt 100 gives 102 × 0.5 = 51.
        tilt = Math.max(-100, Math.min(100, tilt));
        float base;
        if (tilt < 0) {
            base = 16 - (-tilt * 0.1599f);
        } else {
            base = 16 + (tilt * 0.86f);
        }
        // Camera distance scales with the smaller object side, relative to 1080
        float zDepth = base * (Math.min(objectWidth, objectHeight) / 1080f);
        applyCameraRotation(cx, cy, pivotX, pivotY, objectWidth, objectHeight, zDepth);
    }

    protected void applyCameraRotation(float cx, float cy, int pivotX, int pivotY, int objectWidth,
                                       int objectHeight, float zDepth) {
        // The camera is saved here and restored at the end, so each call starts from the same
        // camera state. tempMatrix is cleared so no earlier result leaks in.
        tempMatrix.reset();
        camera.save();

        float rotationForX = cx;
        float rotationForY = cy;

        // Apply rotation
        camera.setLocation(0, 0, -zDepth);
        // cx and cy are rotations about the x and y axes. The camera sits zDepth away along z, so
        // a larger depth gives a flatter perspective.
        camera.rotate(rotationForX, rotationForY, 0);

        // Move the perspective point to the pivot
        camera.getMatrix(tempMatrix);
        // Moving the pivot to the origin before the camera transform and back after it makes the
        // rotation turn around the pivot rather than the top-left corner.
        tempMatrix.preTranslate(-pivotX, -pivotY);
        tempMatrix.postTranslate(pivotX, pivotY);
        // Add the transformation
        matrix.postConcat(tempMatrix);
        // The result has already been post-concatenated onto matrix, so it applies after every
        // earlier transform.
        camera.restore();
    }

    public float getAlpha() {
        return alpha;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getRotation() {
        return rotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isColorFilterAnimated() {
        return colorFilterAnimated;
    }

    public boolean hasColorFilter() {
        return colorFilterSet;
    }

    public void applyAlpha(float alpha) {
        // The argument is a percentage and multiplies the running alpha. Example: 50 and then 50
        // give 0.25.
        this.alpha *= (alpha) / 100.0f;
        // The product is written into entry 18 of the 4×5 color matrix, its alpha scale. The flag
        // is then assigned outright from this alpha and colorFilterAnimated.
        colorFilterSet = (colorMatrix.getArray()[18] = this.alpha) != 1.0f || colorFilterAnimated;
    }

    public void reset() {
        // Everything returns to identity: matrices, flags and running totals.
        matrix.reset();
        tempMatrix.reset();
        colorMatrix.reset();
        colorFilterSet = false;
        colorFilterAnimated = false;
        translateX = translateY = 0;
        scaleX = scaleY = 1.0f;
        rotation = 0.0f;
        alpha = 1.0f;
    }

    public void rotate(float rotation, float px, float py) {
        // Pre-concatenated, so it applies before transforms that were added earlier. Degrees are
        // summed in rotation.
        this.matrix.preRotate(rotation, px, py);
        this.rotation += rotation;
    }

    public void scale(float scaleX, float scaleY, float px, float py) {
        // Pre-concatenated about the pivot. The factors multiply the running scale totals.
        this.matrix.preScale(scaleX, scaleY, px, py);
        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
    }

    public void skew(float skewX, float skewY, float px, float py) {
        // Pre-concatenated, and skew is not kept in any running total.
        this.matrix.preSkew(skewX, skewY, px, py);
    }

    public void translate(float translateX, float translateY) {
        // Post-concatenated, so it applies after the transforms already in matrix. The offsets are
        // summed in the totals.
        this.matrix.postTranslate(translateX, translateY);
        this.translateX += translateX;
        this.translateY += translateY;
    }
}
