/*
 * Collects one frame's animated property values and turns them into calls on a TransformState.
 * KeyframeTrack feeds interpolated values through setProperty, which converts positional values to
 * pixels with unitScale and clamps the percentage-like ones. applyTo then issues translate,
 * rotate, scale, skew, tilt, alpha and filter calls in that fixed order, skipping each group whose
 * values are still at their defaults. A caller resets between frames so values from one frame do
 * not carry into the next.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.render.view.TransformState;
import org.lansaza.lib.utils.MathUtils;

class ViewTransform {

    /**
     * Pixels per animation unit, fixed at construction; setProperty multiplies offsets and pivot
     * centers by it, e.g. with a factor of 2 an X_OFFSET of 10 stores 20.
     */
    private final double unitScale;
    /**
     * Used to read the render state's width and height when a tilt is applied.
     */
    private final KContext context;

    /**
     * Translation in pixels, already multiplied by unitScale.
     */
    private float translationX;
    private float translationY;

    /**
     * Pivot offsets in pixels, added to the viewX and viewY passed to applyTo.
     */
    private float scaleCenterX;
    private float scaleCenterY;
    private float scaleX;
    private float scaleY;

    /**
     * Raw skew values; applyTo multiplies them by 0.02 before passing them on.
     */
    private float skewX;
    private float skewY;

    private float skewCenterX;
    private float skewCenterY;

    /**
     * Distance handed to applyTilt; setProperty keeps it at -100 or higher.
     */
    private float flipDistance;
    private float flipX;
    private float flipY;

    /**
     * Rotation pivot offsets in pixels, also used as the tilt pivot in applyTo.
     */
    private float rotateCenterX;
    private float rotateCenterY;
    private float rotate;

    /**
     * Held within 0..100 by setProperty; applyTo passes 100 minus this as the alpha.
     */
    private float opacity;

    /**
     * Filter amounts: desaturate, brightness and hue are held within -100..100, sepia and invert
     * within 0..100.
     */
    private float desaturate;
    private float brightness;
    private float sepia;
    private float invert;
    private float hue;

    /**
     * Starts every value at its property default, the same values reset restores, so applyTo on a
     * fresh transform makes no calls.
     */
    ViewTransform(@NonNull KContext ctx) {
        translationX = AnimatorProperty.X_OFFSET.getDefaultValue();
        translationY = AnimatorProperty.Y_OFFSET.getDefaultValue();

        scaleCenterX = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        scaleCenterY = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
        scaleX = AnimatorProperty.SCALE_X.getDefaultValue();
        scaleY = AnimatorProperty.SCALE_Y.getDefaultValue();

        skewX = AnimatorProperty.SKEW_X.getDefaultValue();
        skewY = AnimatorProperty.SKEW_Y.getDefaultValue();

        skewCenterX = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        skewCenterY = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();

        flipDistance = AnimatorProperty.FLIP_DISTANCE.getDefaultValue();
        flipX = AnimatorProperty.FLIP_X.getDefaultValue();
        flipY = AnimatorProperty.FLIP_Y.getDefaultValue();

        rotateCenterX = AnimatorProperty.ROTATE_X_CENTER.getDefaultValue();
        rotateCenterY = AnimatorProperty.ROTATE_Y_CENTER.getDefaultValue();
        rotate = AnimatorProperty.ROTATE.getDefaultValue();

        opacity = AnimatorProperty.OPACITY.getDefaultValue();

        desaturate = AnimatorProperty.DESATURATE.getDefaultValue();
        brightness = AnimatorProperty.BRIGHTNESS.getDefaultValue();

        sepia = AnimatorProperty.SEPIA.getDefaultValue();
        invert = AnimatorProperty.INVERT.getDefaultValue();
        hue = AnimatorProperty.HUE.getDefaultValue();


        // Factor converting unit values to screen pixels
        unitScale = ctx.adjustForScreen(1);

        this.context = ctx;
    }

    /**
     * Each block compares against the default with exact float equality, so a value that lands
     * precisely on the default is skipped, while one merely near it still produces a call.
     */
    void applyTo(@NonNull TransformState transformState, float viewX, float viewY) {

        // Translation goes first; either axis differing from its default sends both axes.
        if (translationX != AnimatorProperty.X_OFFSET.getDefaultValue() ||
                translationY != AnimatorProperty.Y_OFFSET.getDefaultValue()) {
            transformState.translate(translationX, translationY);
        }

        if (rotate != AnimatorProperty.ROTATE.getDefaultValue()) {
            // The pivot is the view position plus the pixel center offset, e.g. viewX 100 with
            // rotateCenterX 20 pivots at x 120.
            transformState.rotate(
                    rotate,
                    viewX + rotateCenterX,
                    viewY + rotateCenterY
            );
        }

        if (scaleX != AnimatorProperty.SCALE_X.getDefaultValue() ||
                scaleY != AnimatorProperty.SCALE_Y.getDefaultValue()) {

            transformState.scale(
                    scaleX,
                    scaleY,
                    viewX + scaleCenterX,
                    viewY + scaleCenterY
            );
        }

        if (skewX != AnimatorProperty.SKEW_X.getDefaultValue() ||
                skewY != AnimatorProperty.SKEW_Y.getDefaultValue()) {
            // Skew amounts are scaled by 0.02, so a skew value of 50 is passed as 1.
            transformState.skew(
                    skewX * 0.02f,
                    skewY * 0.02f,
                    viewX + skewCenterX,
                    viewY + skewCenterY
            );
        }

        if (flipX != AnimatorProperty.FLIP_X.getDefaultValue() ||
                flipY != AnimatorProperty.FLIP_Y.getDefaultValue()) {

            // An axis still at its default is passed as 0; the pivot is the rotation center
            // truncated to int, and the render state's size is passed along.
            transformState.applyTilt(
                    flipDistance,
                    flipX != AnimatorProperty.FLIP_X.getDefaultValue() ? flipX : 0,
                    flipY != AnimatorProperty.FLIP_Y.getDefaultValue() ? flipY : 0,
                    (int) (viewX + rotateCenterX),
                    (int) (viewY + rotateCenterY),
                    context.getRenderState().getWidth(),
                    context.getRenderState().getHeight()
            );
        }

        if (opacity != AnimatorProperty.OPACITY.getDefaultValue()) {
            // Opacity is inverted before use, e.g. opacity 30 passes 70.
            transformState.applyAlpha(100 - opacity);
        }

        if (sepia != AnimatorProperty.SEPIA.getDefaultValue()) {
            // Each filter below follows the same inversion and passes 100 minus its stored amount,
            // so hue 40 passes 60 and hue -40 passes 140.
            transformState.applyAnimationFilter(AnimationFilter.SEPIA, 100 - sepia);
        }

        if (invert != AnimatorProperty.INVERT.getDefaultValue()) {
            transformState.applyAnimationFilter(AnimationFilter.INVERT, 100 - invert);
        }

        if (hue != AnimatorProperty.HUE.getDefaultValue()) {
            transformState.applyAnimationFilter(AnimationFilter.HUE_ROTATE, 100 - hue);
        }

        if (desaturate != AnimatorProperty.DESATURATE.getDefaultValue()) {
            transformState.applyAnimationFilter(AnimationFilter.DESATURATE, 100 - desaturate);
        }

        if (brightness != AnimatorProperty.BRIGHTNESS.getDefaultValue()) {
            transformState.applyAnimationFilter(AnimationFilter.BRIGHTEN, 100 - brightness);
        }

    }


    /**
     * Restores every animated value to its default but keeps unitScale and context, so a property
     * with no track this frame falls back to its default.
     */
    void reset() {
        translationX = AnimatorProperty.X_OFFSET.getDefaultValue();
        translationY = AnimatorProperty.Y_OFFSET.getDefaultValue();

        scaleCenterX = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        scaleCenterY = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
        scaleX = AnimatorProperty.SCALE_X.getDefaultValue();
        scaleY = AnimatorProperty.SCALE_Y.getDefaultValue();

        skewX = AnimatorProperty.SKEW_X.getDefaultValue();
        skewY = AnimatorProperty.SKEW_Y.getDefaultValue();

        flipX = AnimatorProperty.FLIP_X.getDefaultValue();
        flipY = AnimatorProperty.FLIP_Y.getDefaultValue();
        flipDistance = AnimatorProperty.FLIP_DISTANCE.getDefaultValue();

        skewCenterX = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        skewCenterY = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();

        rotateCenterX = AnimatorProperty.ROTATE_X_CENTER.getDefaultValue();
        rotateCenterY = AnimatorProperty.ROTATE_Y_CENTER.getDefaultValue();
        rotate = AnimatorProperty.ROTATE.getDefaultValue();

        opacity = AnimatorProperty.OPACITY.getDefaultValue();

        desaturate = AnimatorProperty.DESATURATE.getDefaultValue();
        brightness = AnimatorProperty.BRIGHTNESS.getDefaultValue();

        sepia = AnimatorProperty.SEPIA.getDefaultValue();
        invert = AnimatorProperty.INVERT.getDefaultValue();
        hue = AnimatorProperty.HUE.getDefaultValue();
    }

    /**
     * Maps one property onto its field: offsets and centers are multiplied by unitScale, the XY
     * variants set both axes, and percentage-like values are clamped. A property with no matching
     * case leaves the state unchanged.
     */
    void setProperty(@NonNull AnimatorProperty property, float value) {
        switch (property) {
            case X_OFFSET:
                translationX = (float) (value * unitScale);
                break;
            case Y_OFFSET:
                translationY = (float) (value * unitScale);
                break;

            case SCALE_X:
                scaleX = value;
                break;
            case SCALE_Y:
                scaleY = value;
                break;
            case SCALE_XY:
                scaleX = value;
                scaleY = value;
                break;
            case SCALE_X_CENTER:
                scaleCenterX = (float) (value * unitScale);
                break;
            case SCALE_Y_CENTER:
                scaleCenterY = (float) (value * unitScale);
                break;

            case SKEW_X:
                skewX = value;
                break;
            case SKEW_Y:
                skewY = value;
                break;
            case SKEW_XY:
                skewX = value;
                skewY = value;
                break;
            case SKEW_X_CENTER:
                skewCenterX = (float) (value * unitScale);
                break;
            case SKEW_Y_CENTER:
                skewCenterY = (float) (value * unitScale);
                break;

            case FLIP_X:
                flipX = value;
                break;
            case FLIP_Y:
                flipY = value;
                break;
            case FLIP_DISTANCE:
                // Values below -100 are raised to -100, e.g. -150 stores -100; larger values pass
                // through.
                flipDistance = Math.max(-100, value);
                break;

            case ROTATE:
                rotate = value;
                break;
            case ROTATE_X_CENTER:
                rotateCenterX = (float) (value * unitScale);
                break;
            case ROTATE_Y_CENTER:
                rotateCenterY = (float) (value * unitScale);
                break;

            case OPACITY:
                // Clamped to 0..100 here, so the 100 minus value in applyTo also stays within
                // 0..100.
                opacity = MathUtils.clampFloat(0,100, value);
                break;
            case SEPIA:
                sepia = MathUtils.clampFloat(0,100, value);
                break;
            case INVERT:
                invert = MathUtils.clampFloat(0,100, value);
                break;
            case HUE:
                // Hue, desaturate and brightness allow -100..100, so applyTo can pass values from
                // 0 to 200.
                hue = MathUtils.clampFloat(-100,100, value);
                break;

            case DESATURATE:
                desaturate = MathUtils.clampFloat(-100,100, value);
                break;
            case BRIGHTNESS:
                brightness = MathUtils.clampFloat(-100,100, value);
                break;
        }
    }
}
