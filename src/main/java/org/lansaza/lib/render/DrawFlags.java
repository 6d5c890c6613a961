package org.lansaza.lib.render;

import org.lansaza.lib.AppLog;

public class DrawFlags {

    public static final int FLAG_OWN_CANVAS = (1<<1);
    public static final int FLAG_8 = (1<<3);

    private static final String LOG_TAG = AppLog.tagFor(DrawFlags.class);

    private int flags = 0;

    public void addFlags(int flag) {
        flags |= flag;
    }

    public void clear() {
        flags = 0;
    }

    public boolean hasFlags(int flag) {
        // Every bit of flag must be set, so a zero argument always gives false. With
        // FLAG_OWN_CANVAS|FLAG_8 set, FLAG_OWN_CANVAS alone gives true.
        return flags != 0 && flag != 0 && ((flags & flag) == flag);
    }

    public boolean isEmpty() {
        return flags == 0;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DrawFlags) && this.flags  == ((DrawFlags)obj).flags;
    }
}
