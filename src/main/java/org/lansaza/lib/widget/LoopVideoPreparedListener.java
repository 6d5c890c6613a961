/*
 * MediaPlayer prepared-callback that hands the ready player to
 * LoopVideoPlayerView.onPlayerPrepared.
 */
package org.lansaza.lib.widget;

import android.media.MediaPlayer;

public final class LoopVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        LoopVideoPlayerView.onPlayerPrepared(mediaPlayer);
    }
}
