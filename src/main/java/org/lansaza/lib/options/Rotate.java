package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Canvas;
import android.text.format.DateUtils;
import android.view.View;

import org.joda.time.DateTime;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.OnRoot;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.EnumUtils;

/**
 * rotate sources.
 *
 */
public enum Rotate implements LabelProvider {
    NONE,
    FLIP_X,
    FLIP_Y,
    DEG90,
    DEG180,
    DEG270,
    MANUAL,
    CLOCK_HOUR_SMOOTH,
    CLOCK_HOUR,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    CLOCK_MINUTE_SMOOTH,
    CLOCK_MINUTE,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    @OnRoot(true)
    CLOCK_SECOND_SMOOTH,
    @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE})
    CLOCK_SECOND;


    /**
     * Apply the current value of this {@link Rotate} to the passed {@link Canvas} and {@link View}.
     *
     * @param canvas
     * the {@link Canvas}
     * @param view
     * the {@link View}
     * @param kContext
     * the {@link KContext}
     * @param offset
     * the rotation offset
     */
    public void apply(Canvas canvas, View view, KContext kContext, float offset) {
        // NONE or a missing view leaves both the canvas and the view untouched.
        if (view == null || this == NONE) {
            return;
        }
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // Unmeasured views are skipped. w also divides the render width below, so it must not be
        // zero.
        if (w == 0 || h == 0) {
            return;
        }
        if (isFlip()) {
            // alpha is |sin(offset)|: 0 at 0 and 180 degrees, 1 at 90, so the shrink is largest
            // when the view is edge-on.
            float alpha = (float) Math.abs(Math.sin(Math.toRadians(offset)));
            // Camera distance must be set in order to achieve a proper distorted look
            float cameraZ = 1280f * DisplayUtils.densityValue(kContext.getApplicationContext()) / (kContext.getRenderState().getWidth() / (float) w);
            // Apply a slight static scale to make the perspective more evident
            float staticScaleRation = 1.2f;
            // Calculate the scale factor depending on the current 0-90 Y/Z rotation
            float scale = Math.max(0.1f, 1 - alpha * (staticScaleRation * Math.max(w, h) / cameraZ));
            // cameraZ works out to 1280 × density × w / render width. Density 2, render width 1080
            // and w 540 give 1280. With w = h = 540 at 90 degrees, scale is 1 − 1.2 × 540 / 1280 ≈
            // 0.49. The 0.1 floor stops large views from shrinking to nothing.
            view.setCameraDistance(cameraZ);
            view.setPivotX(w / 2f);
            view.setPivotY(h / 2f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // Only the matching axis gets the offset. The other axis is zeroed so that switching
            // between FLIP_X and FLIP_Y leaves no leftover tilt.
            view.setRotationX((this == FLIP_X) ? offset : 0);
            view.setRotationY((this == FLIP_Y) ? offset : 0);
        } else if (canvas != null) {
            // Clears any flip transform left on the view before a plain canvas rotation. This
            // branch needs a canvas; the flip branch does not.
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotationX(0f);
            view.setRotationY(0f);
            float degrees = getRotation(kContext, offset);
            // Rotates around the view centre; a zero angle skips the canvas call.
            if (degrees != 0) {
                canvas.rotate(degrees, w / 2f, h / 2f);
            }
        }
    }


    /**
     * Used to get the flags associated to the current value of {@link Rotate}.
     *
     * @param updateFlags
     * The {@link UpdateFlags}
     */
    public void getFlags(UpdateFlags updateFlags, RenderState state) {
        // Must match needsUpdate. Smooth minute shares flag 8 with the second modes, and smooth
        // hour shares 16 with CLOCK_MINUTE, one step finer than their stepped versions.
        if (this == CLOCK_SECOND || this == CLOCK_SECOND_SMOOTH || this == CLOCK_MINUTE_SMOOTH) {
            updateFlags.addFlags(UpdateFlags.TICK_SECOND);
        } else if (this == CLOCK_MINUTE || this == CLOCK_HOUR_SMOOTH) {
            updateFlags.addFlags(UpdateFlags.TICK_MINUTE);
        } else if (this == CLOCK_HOUR) {
            updateFlags.addFlags(UpdateFlags.TICK_HOUR);
        }
        if (isClockRotation()) {
            // Every clock rotation also sets 64 on the render state, separately from the update
            // flags.
            state.add(64);
        }
    }

    /**
     * Get the current rotation
     *
     * @param kContext
     * The {@link KContext}
     * @param offset
     * The rotation offset
     * @return The rotation angle
     */
    public float getRotation(KContext kContext, float offset) {
        // Flips yield 0 because apply handles them through view rotation, not the canvas.
        if (this == NONE || isFlip()) {
            return 0f;
        } else if (this == MANUAL) {
            return offset;
        } else if (this == DEG90) {
            return 90f;
        } else if (this == DEG180) {
            return 180f;
        } else if (this == DEG270) {
            return 270f;
        } else if (isClockRotation()) {
            float angle = 0;
            if (this == CLOCK_SECOND_SMOOTH) {
                // Reads the system clock, not kContext.getNow(). 60000 ms × 0.006 = 360 degrees
                // per minute; 15000 ms gives 90.
                angle = (System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS) * 0.006f;
            } else {
                DateTime dt = kContext.getNow();
                if (this == CLOCK_SECOND) {
                    // Stepped modes turn 6 degrees per second or minute and 30 per hour. Hour 15
                    // gives 450, which draws the same as 90.
                    angle = dt.getSecondOfMinute() * 6;
                } else if (this == CLOCK_MINUTE_SMOOTH) {
                    // 0.0001 × HOUR_IN_MILLIS (3600000) = 360, so the angle makes one turn per
                    // hour-long span of that value.
                    angle = ((dt.millisOfDay().get() % DateUtils.HOUR_IN_MILLIS) * 0.0001f);
                } else if (this == CLOCK_MINUTE) {
                    angle = dt.getMinuteOfHour() * 6;
                } else if (this == CLOCK_HOUR_SMOOTH) {
                    // 8.333333e-06 × 12 × HOUR_IN_MILLIS ≈ 360, giving one turn per twelve-hour
                    // span.
                    angle = ((dt.millisOfDay().get() % (DateUtils.HOUR_IN_MILLIS * 12)) * 8.333333e-06f);
                } else if (this == CLOCK_HOUR) {
                    angle = dt.getHourOfDay() * 30;
                }
            }
            // The offset is added after the clock angle, so it moves the hand's zero position.
            return angle + offset;
        }
        return 0;
    }


    /**
     * Check if the current value of {@link Rotate} requires a rotation value offset
     */
    public boolean hasOffset() {
        // The fixed-angle modes DEG90, DEG180 and DEG270 ignore the offset.
        return this == MANUAL || isClockRotation() || isFlip();
    }

    /**
     * Check if the current rotation is a simple 2D rotation on the canvas
     */
    public boolean is2DRotation() {
        // MANUAL, the DEG modes and the CLOCK modes all count as 2D; only NONE and the flips do
        // not.
        return this != NONE && !isFlip();
    }


    /**
     * Check if animation is enabled
     */
    public boolean isAnimated() {
        return this == CLOCK_SECOND_SMOOTH;
    }


    /**
     * Check if the current value of {@link Rotate} is of type CLOCK_*
     */
    public boolean isClockRotation() {
        return this == CLOCK_HOUR_SMOOTH || this == CLOCK_MINUTE_SMOOTH || this == CLOCK_SECOND_SMOOTH
                || this == CLOCK_HOUR || this == CLOCK_MINUTE || this == CLOCK_SECOND;
    }


    /**
     * Check if the current value of {@link Rotate} is a flip effect
     */
    public boolean isFlip() {
        return this == FLIP_X || this == FLIP_Y;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

    /**
     * Check if the current value of {@link Rotate} requires redraw in the passed
     * {@link UpdateFlags}
     *
     * @param updateFlags
     * the {@link UpdateFlags}
     * @return true if a redraw is needed
     */
    public boolean needsUpdate(UpdateFlags updateFlags) {
        // Must mirror getFlags, so a rotation asks for a redraw only on the flag it registered.
        // Non-clock modes never request one.
        switch (this) {
            case CLOCK_MINUTE:
            case CLOCK_HOUR_SMOOTH:
                return updateFlags.hasFlag(UpdateFlags.TICK_MINUTE);
            case CLOCK_HOUR:
                return updateFlags.hasFlag(UpdateFlags.TICK_HOUR);
            case CLOCK_MINUTE_SMOOTH:
            case CLOCK_SECOND:
            case CLOCK_SECOND_SMOOTH:
                return updateFlags.hasFlag(UpdateFlags.TICK_SECOND);
            default:
                return false;
        }
    }
}
