/*
 * Actions a user can trigger, each with a label. UNLOCK is tagged @Env with KEnvType.LOCKSCREEN,
 * the two toggles @SystemToggle and CRASH @Experimental. doToggle runs only the toggle actions,
 * through ToggleUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import annotations.SystemToggle;

import org.lansaza.lib.KEnvType;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.ToggleUtils;

public enum KustomAction implements LabelProvider {
    ADVANCED_EDITOR,
    @Env({KEnvType.LOCKSCREEN}) UNLOCK,
    WEATHER_UPDATE,
    TEXT_UPDATE,
    BITMAP_UPDATE,
    NOTIF_OPEN,
    NOTIF_CLOSE,
    NOTIF_CLOSE_ALL,
    @SystemToggle TOGGLE_WIFI,
    @SystemToggle TOGGLE_BT,
    @Experimental CRASH;

    public boolean isNotification() {
        // NOTIF_CLOSE_ALL is not in this test, so it returns false for it.
        return this == NOTIF_OPEN || this == NOTIF_CLOSE;
    }

    public boolean isToggle() {
        // Matched by name prefix, which covers TOGGLE_WIFI and TOGGLE_BT. A new constant starting
        // with TOGGLE_ would count too and would then need its own case in doToggle.
        return toString().startsWith("TOGGLE_");
    }

    public void doToggle(Context ctx) {
        switch (this) {
            case TOGGLE_WIFI:
                ToggleUtils.toggleWifi(ctx);
                return;
            case TOGGLE_BT:
                ToggleUtils.toggleBluetooth();
                return;
            default:
                // Every action that is not a toggle throws here, so callers check isToggle()
                // first.
                throw new IllegalArgumentException("Unsupported toggle");
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
