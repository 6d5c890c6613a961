package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Action run on touch. OPEN_COMPLICATION is limited to the watch face environment.
 */
public enum TouchAction implements LabelProvider {
    /**
     * Do nothing
     */
    NONE,

    /**
     * Execute a Kustom action
     */
    KUSTOM_ACTION,

    /**
     * Launch the application
     */
    LAUNCH_APP,

    /**
     * Execute the shortcut
     */
    LAUNCH_SHORTCUT,

    /**
     * Launch another activity
     */
    LAUNCH_ACTIVITY,

    /**
     * Starts a music action, like next track, previous, etc..
     */
    MUSIC,

    /**
     * Switch a global value
     */
    SWITCH_GLOBAL,

    /**
     * Opens a configured link
     */
    OPEN_LINK,

    /**
     * Opens a complication
     */
    @Env(KEnvType.WATCHFACE)
    OPEN_COMPLICATION,

    /**
     * Trigger a flow
     */
    TRIGGER_FLOW,

    /**
     * Change the system volume
     */
    CHANGE_VOLUME,

    /**
     * Disable touches
     */
    DISABLED;

    /**
     * Launch actions, links, music and volume changes carry a target. Other actions do not.
     */
    public boolean hasTarget() {
        return isIntent() || this == OPEN_LINK || this == MUSIC || this == CHANGE_VOLUME;
    }

    /**
     * The three launch actions are the intent-based ones.
     */
    public boolean isIntent() {
        return this == LAUNCH_APP || this == LAUNCH_ACTIVITY || this == LAUNCH_SHORTCUT;
    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
