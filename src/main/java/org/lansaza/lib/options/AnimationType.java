/*
 * Lists what can drive an animation, with checks that tell which extra settings each type uses and
 * an icon for each. Most checks compare constants directly, but isTimeBased relies on the order
 * they are declared in.
 */
package org.lansaza.lib.options;

import android.content.Context;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * What drives an animation.
 */
public enum AnimationType implements LabelProvider {
    /**
     * Order matters: isTimeBased counts every constant declared after VISUALIZER as time based, so
     * inserting or moving a constant changes that split.
     */
    DISABLED,
    SCROLL,
    SCROLL_Y,
    GYRO,
    VISUALIZER,
    LOOP_FW,
    LOOP_2W,
    SWITCH,
    UNLOCK,
    VISIBILITY,
    FORMULA;

    public boolean isScroll() {
        return this == SCROLL || this == SCROLL_Y;
    }

    /**
     * hasAmount builds on this check, so DISABLED is the only type without an amount.
     */
    public boolean isEnabled() {
        return this != DISABLED;
    }

    /**
     * Gyro animations follow the device tilt on one or both axes.
     */
    public boolean hasAxis() {
        return this == GYRO;
    }

    public boolean hasVisualizerBars() {
        return this == VISUALIZER;
    }

    /**
     * Switch animations run when their global switch changes.
     */
    public boolean hasTrigger() {
        return this == SWITCH;
    }

    public boolean hasFormula() {
        return this == FORMULA;
    }

    public boolean hasAmount() {
        return isEnabled();
    }

    /**
     * Both loop types share one icon, and DISABLED falls through to the default cancel icon.
     */
    public IIcon getIcon() {
        switch (this) {
            case SCROLL:
                return CommunityMaterial.Icon.cmd_gesture_swipe_horizontal;
            case SCROLL_Y:
                return CommunityMaterial.Icon.cmd_gesture_swipe_vertical;
            case GYRO:
                return CommunityMaterial.Icon2.cmd_rotate_3d;
            case VISUALIZER:
                return CommunityMaterial.Icon2.cmd_music_note;
            case LOOP_FW:
            case LOOP_2W:
                return CommunityMaterial.Icon2.cmd_repeat;
            case SWITCH:
                return CommunityMaterial.Icon2.cmd_toggle_switch;
            case UNLOCK:
                return CommunityMaterial.Icon2.cmd_lock_open;
            case VISIBILITY:
                return CommunityMaterial.Icon.cmd_eye;
            case FORMULA:
                return CommunityMaterial.Icon.cmd_function;
            default:
                return CommunityMaterial.Icon.cmd_cancel;
        }
    }

    public boolean isLoop() {
        return this == LOOP_FW || this == LOOP_2W;
    }

    /**
     * Types that run over time rather than following the screen, a sensor or the music.
     */
    public boolean isTimeBased() {
        // Compares ordinals: LOOP_FW, LOOP_2W, SWITCH, UNLOCK, VISIBILITY and FORMULA come after
        // VISUALIZER and count as time based, while DISABLED and the scroll, gyro and visualizer
        // types don't.
        return ordinal() > VISUALIZER.ordinal();
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
