/*
 * Keeps an int bitmask of preset flags, seeded empty, from a raw value or from a PresetInfo.
 * addFlags ORs bits in and returns this for chaining, and equality compares only the mask.
 */
package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.AppLog;

public class PresetInfoFlags {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BIT_2 = 0x0000000000000002;
    public static final int FLAG_BIT_8 = 0x0000000000000008;

    private static final String TAG = AppLog.tagFor(PresetInfoFlags.class);

    private int flags = FLAG_NONE;

    protected PresetInfoFlags() {
    }

    protected PresetInfoFlags(int flags) {
        this.flags = flags;
    }

    public PresetInfoFlags(PresetInfo info) {
        flags = info.getFlags();
    }

    public PresetInfoFlags addFlags(int newFlags) {
        flags |= newFlags;
        return this;
    }

    public void clear() {
        flags = FLAG_NONE;
    }

    public boolean hasFlags(int flag) {
        // True only when every bit of flag is set and neither value is 0: with flags 0xA,
        // hasFlags(0x2) is true, hasFlags(0x6) is false and hasFlags(0) is false.
        return flags != FLAG_NONE && flag != FLAG_NONE && (flags & flag) == flag;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PresetInfoFlags) {
            return flags == ((PresetInfoFlags) obj).flags;
        }
        return false;
    }

}
