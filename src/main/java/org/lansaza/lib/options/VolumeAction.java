/*
 * Lists volume actions and maps each one to an AudioManager adjust direction. UNMUTE and
 * TOGGLE_MUTE use the platform constants only from Android M onward. On older versions they fall
 * back to values the caller passes in, and TOGGLE_MUTE also consults the current mute state.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum VolumeAction implements LabelProvider {
    /**
     * Raise the volume
     */
    RAISE,
    /**
     * Lower the volume
     */
    LOWER,
    /**
     * Mute the volume
     */
    MUTE,
    /**
     * Unmute the volume
     */
    UNMUTE,
    /**
     * Toggle the mute state
     */
    TOGGLE_MUTE,
    /**
     * Set the specified level
     */
    SET;

    /**
     * muteState is read only by TOGGLE_MUTE before M, and foreground is returned as the fallback
     * on those older versions.
     */
    public int getAndroidDirection(int muteState, int foreground, int background) {
        switch (this) {
            case RAISE:
                return AudioManager.ADJUST_RAISE;
            case LOWER:
                return AudioManager.ADJUST_LOWER;
            case MUTE:
                // ADJUST_MUTE is returned on every SDK level
                AppUtils.isSdkAtLeast(Build.VERSION_CODES.M);
                return AudioManager.ADJUST_MUTE;
            case UNMUTE:
                // Before M there is no unmute constant, so the caller's foreground value is
                // returned in its place.
                return AppUtils.isSdkAtLeast(Build.VERSION_CODES.M) ? AudioManager.ADJUST_UNMUTE : foreground;
            case TOGGLE_MUTE:
                // Before M, a nonzero muteState gives ADJUST_SAME and zero gives foreground.
                return AppUtils.isSdkAtLeast(Build.VERSION_CODES.M) ? AudioManager.ADJUST_TOGGLE_MUTE : muteState != 0 ? AudioManager.ADJUST_SAME : foreground;
            case SET:
                // SET leaves the level unchanged through the adjust path, since ADJUST_SAME
                // changes nothing.
                return AudioManager.ADJUST_SAME;
            default:
                throw new UnsupportedOperationException("Unknown direction for: " + this);
        }
    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
