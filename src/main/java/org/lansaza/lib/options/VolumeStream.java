/*
 * Lists the audio stream choices and maps each to AudioManager stream constants. ALL expands to
 * music, ring and alarm, and getMainStreamType picks the first of them.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.media.AudioManager;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum VolumeStream implements LabelProvider {
    MEDIA,
    RINGER,
    ALARM,
    ALL;

    /**
     * For ALL this yields STREAM_MUSIC, because that stream is listed first.
     */
    public int getMainStreamType() {
        return getStreamTypes()[0];
    }

    /**
     * A new array is built on every call, so callers can change it without affecting later calls.
     */
    public int[] getStreamTypes() {
        switch (this) {
            case MEDIA:
                return new int[]{AudioManager.STREAM_MUSIC};
            case RINGER:
                return new int[]{AudioManager.STREAM_RING};
            case ALARM:
                return new int[]{AudioManager.STREAM_ALARM};
            case ALL:
                return new int[]{AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
            default:
                throw new UnsupportedOperationException("Invalid type stream: " + this);
        }
    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }
}
