/*
 * Holds a snapshot of what a media player is playing: track metadata, player package, a copied
 * queue and the current track's index, with Gson field names for serialization. Reads of playback
 * state and position prefer the live MediaController from NotificationService and fall back to
 * stored fields. setTrackInfo and setQueue both recompute the track index by matching the current
 * title against queue titles, so either call order ends consistent. sendMediaButton reaches the
 * player through the active controller first, then through a MEDIA_BUTTON broadcast.
 */
package org.lansaza.lib.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.ReceiverResolver;

public class MusicState {
    private static final String TAG = AppLog.tagFor(MusicState.class);

    @SerializedName("album")
    private String mAlbum;

    @SerializedName("artist")
    private String mArtist;

    /**
     * Gson skips transient fields by default, so cover art and the track position are never
     * serialized.
     */
    private transient Bitmap mCoverArt;

    @SerializedName("cover_uri")
    private String mCoverUri = "";

    @SerializedName("last_update")
    private long mLastUpdate = 0;

    @SerializedName("media_state")
    private MediaState mMediaState = MediaState.STOPPED;

    @SerializedName("media_queue")
    private MusicQueueItem[] mMusicQueue = new MusicQueueItem[0];

    @SerializedName("player_pkg")
    private String mPlayerPkg;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("track_duration")
    private long mTrackDuration;

    /**
     * Index into mMusicQueue of the first item whose title equals mTitle; 0 when nothing matches,
     * which looks the same as a match on the first item.
     */
    @SerializedName("media_index")
    private int mTrackNumber = 0;

    /**
     * -1 means no position has been stored yet.
     */
    private transient long mTrackPosition = -1;

    public Bitmap getCoverArt() {
        return this.mCoverArt;
    }

    @NonNull
    public String getCoverUri() {
        // Both null and empty become "", so callers never get null.
        return StringUtils.isEmpty(this.mCoverUri) ? "" : this.mCoverUri;
    }

    public long getLastUpdate() {
        return this.mLastUpdate;
    }

    public MediaState getMediaState() {
        // Besides returning it, this overwrites the stored state with the live controller's state,
        // so later serialization carries the fresh value.
        MediaController activeController = NotificationService.getActiveMediaController();
        if (activeController != null) {
            PlaybackState pbs = activeController.getPlaybackState();
            if (pbs != null) {
                setMediaState(MediaState.fromPlayBackState(pbs.getState()));
            }
        }
        return this.mMediaState;
    }

    @Nullable
    private MusicQueueItem getQueueItem(int id) {
        // Negative or out-of-range indexes yield null, which the queue getters below turn into "".
        if (id < 0) {
            return null;
        }
        MusicQueueItem[] queue = this.mMusicQueue;
        if (queue == null || id >= queue.length) {
            return null;
        }
        return queue[id];
    }

    public String getAlbum() {
        return this.mAlbum;
    }

    public String getArtist() {
        return this.mArtist;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public long getTrackDuration() {
        return this.mTrackDuration;
    }

    public String getPlayerPackage(Context context) {
        if (!TextUtils.isEmpty(this.mPlayerPkg)) {
            return this.mPlayerPkg;
        }
        // The fallback is the first element of a HashSet, whose iteration order is unspecified, so
        // with several configured packages the chosen one is not fixed; an empty set gives "".
        HashSet<String> pkgs = DeviceConfig.Companion.getInstance(context).getPlayerPackages();
        return !pkgs.isEmpty() ? pkgs.iterator().next() : "";
    }

    public int getQueueSize() {
        MusicQueueItem[] queue = this.mMusicQueue;
        if (queue != null) {
            return queue.length;
        }
        return 0;
    }

    public String getQueueItemArtist(int id) {
        MusicQueueItem item = getQueueItem(id);
        return item != null ? item.getArtist() : "";
    }

    public String getQueueItemTitle(int id) {
        MusicQueueItem item = getQueueItem(id);
        return item != null ? item.getTitle() : "";
    }

    public int getTrackNumber() {
        return this.mTrackNumber;
    }

    public long getTrackPosition() {
        MediaController activeController = NotificationService.getActiveMediaController();
        if (activeController != null) {
            PlaybackState pbs = activeController.getPlaybackState();
            if (pbs != null) {
                // The live controller position takes priority; the stored mTrackPosition is
                // returned only when no controller or PlaybackState exists.
                return pbs.getPosition();
            }
        }
        return this.mTrackPosition;
    }

    public void sendMediaButton(Context context, int action, int keyCode) {
        synchronized (this) {
            // The package is resolved under the same lock that setPlayerPackage holds, so it
            // cannot change mid-send.
            sendKeyEvent(context, getPlayerPackage(context), action, keyCode);
        }
    }

    public void setCoverArt(Bitmap coverArt) {
        synchronized (this) {
            this.mCoverArt = coverArt;
        }
    }

    public void setMediaState(MediaState newState) {
        this.mMediaState = newState;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format("%s/%s/%s/%s/%s/%s", this.mTitle, this.mArtist, this.mAlbum, this.mPlayerPkg, Long.valueOf(this.mTrackDuration), this.mMediaState);
    }

    /**
     * Returns true when the package was replaced. Traces: null to "a" sets it and returns true;
     * "a" to "a" returns false; "a" to null keeps "a" and returns false; null to null clears the
     * queue and returns true.
     */
    public boolean setPlayerPackage(String newPlayerPackage) {
        synchronized (this) {
            if (this.mPlayerPkg != null) {
                if (!this.mPlayerPkg.equals(newPlayerPackage)) {
                    if (newPlayerPackage != null) {
                        this.mPlayerPkg = newPlayerPackage;
                        // The queue is emptied on every package change, so items from the previous
                        // player never pair with the new one.
                        this.mMusicQueue = new MusicQueueItem[0];
                        return true;
                    }
                }
                return false;
            }
            this.mPlayerPkg = newPlayerPackage;
            this.mMusicQueue = new MusicQueueItem[0];
            return true;
        }
    }

    /**
     * Returns whether the stored position changed, letting callers skip unchanged updates.
     */
    public boolean setTrackPosition(long newTrackPosition) {
        synchronized (this) {
            if (this.mTrackPosition == newTrackPosition) {
                return false;
            }
            this.mTrackPosition = newTrackPosition;
            return true;
        }
    }

    /**
     * The title is assigned before updateTrackNumber runs because the index lookup matches on
     * mTitle.
     */
    public void setTrackInfo(String artist, String album, String title, long duration, String coverUri) {
        this.mTrackDuration = duration;
        this.mArtist = artist;
        this.mAlbum = album;
        this.mTitle = title;
        this.mCoverUri = coverUri;
        updateTrackNumber();
    }

    /**
     * Linear scan where the first title match wins: queue titles [A, B, B] with title B give index
     * 1; title C gives 0. StringUtils.equals treats two nulls as equal.
     */
    private void updateTrackNumber() {
        synchronized (this) {
            this.mLastUpdate = System.currentTimeMillis();
            this.mTrackNumber = 0;
            if (this.mMusicQueue != null) {
                int i = 0;
                while (true) {
                    MusicQueueItem[] queue = this.mMusicQueue;
                    if (i >= queue.length) {
                        break;
                    } else if (StringUtils.equals(queue[i].getTitle(), this.mTitle)) {
                        this.mTrackNumber = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    public void setQueue(List<MediaSession.QueueItem> queue) {
        MusicQueueItem[] newQueue;
        if (queue != null) {
            // The new array is built outside the lock and only the reference swap is synchronized;
            // a null list becomes an empty queue rather than null.
            newQueue = new MusicQueueItem[queue.size()];
            for (int i = 0; i < queue.size(); i++) {
                newQueue[i] = new MusicQueueItem(queue.get(i));
            }
        } else {
            newQueue = new MusicQueueItem[0];
        }
        synchronized (this) {
            this.mMusicQueue = newQueue;
        }
        updateTrackNumber();
    }

    private static void sendKeyEvent(Context context, String pkg, int action, int keyCode) {
        String cls = null;
        KeyEvent keyEvent = new KeyEvent(action, keyCode);
        boolean handled = false;
        MediaController activeController = NotificationService.getActiveMediaController();
        if (activeController != null) {
            // dispatchMediaButtonEvent reports whether the session took the event; false falls
            // through to the broadcast path.
            handled = activeController.dispatchMediaButtonEvent(keyEvent);
        }
        if (!handled) {
            // Fall back to broadcasting the key event to the player's media button receiver
            String receiverName = ReceiverResolver.getActivityName(context, pkg);
            if (receiverName == null || TextUtils.isEmpty(receiverName)) {
                AppLog.i(TAG, "Media controller didnt respond, no receiver for: " + pkg);
                // With no resolvable receiver the package name itself is used as the component
                // class name.
                cls = pkg;
            } else {
                cls = receiverName;
            }
            Intent intent = new Intent();
            intent.setClassName(pkg, cls);
            // These strings are the values of Intent.EXTRA_KEY_EVENT and
            // Intent.ACTION_MEDIA_BUTTON.
            intent.putExtra("android.intent.extra.KEY_EVENT", keyEvent);
            intent.setAction("android.intent.action.MEDIA_BUTTON");
            context.sendBroadcast(intent);
        }
    }
}
