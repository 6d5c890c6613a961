/*
 * Copies a media session queue entry's title and subtitle into strings once, when the item is
 * built.
 */
package org.lansaza.lib.music;

import android.media.MediaDescription;
import android.media.session.MediaSession;

/**
 * Title and artist of an entry of the player's queue
 */
public class MusicQueueItem {
    private final String mTitle;
    private final String mArtist;

    public MusicQueueItem(MediaSession.QueueItem item) {
        MediaDescription description = item.getDescription();
        // A null title or subtitle is stored as an empty string, so neither getter returns null.
        mTitle = description.getTitle() != null ? description.getTitle().toString() : "";
        mArtist = description.getSubtitle() != null ? description.getSubtitle().toString() : "";
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }
}
