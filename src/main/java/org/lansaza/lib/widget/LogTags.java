/*
 * Holds one log tag, computed once when the class initialises.
 */
package org.lansaza.lib.widget;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.AppLog;

public final class LogTags {
    @NotNull
    private static final String tag;

    static {
        // The tag is derived from RemoteViewsTouchBuilder, not from this class.
        tag = AppLog.tagFor(RemoteViewsTouchBuilder.class);
    }

    public static final String getTag() {
        return tag;
    }
}
