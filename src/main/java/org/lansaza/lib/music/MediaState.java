package org.lansaza.lib.music;

import android.media.session.PlaybackState;

/**
 * Playback state of the current media player
 */
public enum MediaState {
    NONE,
    STOPPED,
    PAUSED,
    PLAYING;

    /**
     * State of a {@link PlaybackState} state constant
     */
    public static MediaState fromPlayBackState(int state) {
        switch (state) {
            case PlaybackState.STATE_NONE:
                return NONE;
            case PlaybackState.STATE_PAUSED:
                return PAUSED;
            case PlaybackState.STATE_STOPPED:
            case PlaybackState.STATE_ERROR:
                return STOPPED;
            default:
                return PLAYING;
        }
    }
}
