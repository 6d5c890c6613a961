package org.lansaza.lib.options;

import android.content.Context;
import android.content.res.Resources;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Layout of a notification module.
 */
public enum NotifyStyle implements LabelProvider {
    FULL_NORMAL(64, true),
    FULL_BIG(256, true),
    COMPACT(64, false);

    private final int heightDp;
    private final boolean hasContentView;

    NotifyStyle(int heightDp, boolean hasContentView) {
        this.heightDp = heightDp;
        this.hasContentView = hasContentView;
    }

    /** Full styles show the rendered preset as the notification content; compact uses it as the large icon. */
    public boolean getHasContentView() {
        return hasContentView;
    }

    /** The content spans the screen width. */
    public int getWidth(int screenWidth) {
        return screenWidth;
    }

    /** Height in pixels of the notification content area (64 dp collapsed, 256 dp expanded). */
    public int getHeight() {
        return Math.round(heightDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
