package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Number of bars of a visualizer animation.
 */
public enum VisualizerBars implements LabelProvider {
    BARS_8(8),
    BARS_16(16),
    BARS_32(32),
    BARS_64(64);

    private final int count;

    VisualizerBars(int count) {
        this.count = count;
    }

    public int bars() {
        return count;
    }

    /**
     * The value for a stored bar count; an unknown count gives the first one.
     */
    public static VisualizerBars fromInt(int count) {
        for (VisualizerBars bars : values()) {
            if (bars.count == count) {
                return bars;
            }
        }
        return BARS_8;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
