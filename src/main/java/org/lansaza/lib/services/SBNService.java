/*
 * Exposes notification data and a cached music state to bound clients through an ISBNService
 * binder. Notification queries go straight to NotificationInfo; music reads go to mMusicState.
 * Music updates change that state and request debounced refresh broadcasts, and most of them also
 * mark the "music" entry dirty, so CacheService writes it to music.json. On creation the service
 * starts the background cache read, then starts and binds NotificationService.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.music.MusicState;
import org.lansaza.lib.music.NotificationInfo;
import org.lansaza.lib.music.NotificationService;

/**
 * A service that handles notifications and music information related to notifications
 */
public class SBNService extends CacheService {

    private static final String TAG = AppLog.tagFor(SBNService.class);

    /**
     * Action of the plain broadcast sent alongside the debounced refresh whenever a client reports
     * that notifications changed.
     */
    public static final String ACTION_NOTIFICATIONS_CHANGED = "org.lansaza.action.NOTIFICATIONS";

    /**
     * Cache id stored as music.json; writeCacheEntries writes it when the write list names it or
     * is empty.
     */
    private static final String CACHE_MUSIC = "music";

    /**
     * readCacheEntries replaces this wholesale when the stored state is newer; binder methods
     * reach it through getMusicState.
     */
    private MusicState mMusicState = new MusicState();

    /**
     * Binder methods run on binder threads; the notification methods pass index and synthetic to
     * NotificationInfo unchanged.
     */
    private final ISBNService.Stub mBinder = new ISBNService.Stub() {

        @Override
        public int countClearable(boolean synthetic) {
            return NotificationInfo.countClearable(synthetic);
        }

        @Override
        public int countForPackage(String packageName) {
            return NotificationInfo.countForPackage(packageName);
        }

        @Override
        public StatusBarNotification[] getActiveNotifications() {
            return NotificationInfo.getActiveNotifications();
        }

        @Override
        public Icon getSmallIcon(int index, boolean synthetic) {
            return NotificationInfo.getSmallIcon(index, synthetic);
        }

        @Override
        public Bitmap getLargeBitmap(int index, boolean synthetic) {
            // getLargeBitmap is the only notification method that also passes the service as a
            // context.
            return NotificationInfo.getLargeBitmap(SBNService.this, index, synthetic);
        }

        @Override
        public int getTextLineCount(int index, boolean synthetic) {
            return NotificationInfo.getTextLineCount(index, synthetic);
        }

        @Override
        public String getSummaryText(int index, boolean synthetic) {
            return NotificationInfo.getSummaryText(index, synthetic);
        }

        @Override
        public String getText(int index, boolean synthetic) {
            return NotificationInfo.getText(index, synthetic);
        }

        @Override
        public String getPackageName(int index, boolean synthetic) {
            return NotificationInfo.getPackageName(index, synthetic);
        }

        @Override
        public String getTitle(int index, boolean synthetic) {
            return NotificationInfo.getTitle(index, synthetic);
        }

        @Override
        public Icon getLargeIcon(int index, boolean synthetic) {
            return NotificationInfo.getLargeIcon(index, synthetic);
        }

        @Override
        public long getPostTime(int index, boolean synthetic) {
            return NotificationInfo.getPostTime(index, synthetic);
        }

        @Override
        public int getSmallIconResId(int index, boolean synthetic) {
            return NotificationInfo.getSmallIconResId(index, synthetic);
        }

        @Override
        public PendingIntent getContentIntent(int index, boolean synthetic) {
            return NotificationInfo.getContentIntent(index, synthetic);
        }

        @Override
        public PendingIntent dismissNotification(int index, boolean synthetic) {
            return NotificationInfo.dismissNotification(index, synthetic);
        }

        @Override
        public String getTitle() {
            return getMusicState(SBNService.this).getTitle();
        }

        @Override
        public String getArtist() {
            return getMusicState(SBNService.this).getArtist();
        }

        @Override
        public String getAlbum() {
            return getMusicState(SBNService.this).getAlbum();
        }

        @Override
        public long getTrackDuration() {
            return getMusicState(SBNService.this).getTrackDuration();
        }

        @Override
        public long getTrackPosition() {
            return getMusicState(SBNService.this).getTrackPosition();
        }

        @Override
        public String getNotificationIndexFor(String key) {
            return NotificationInfo.getIndexForPackage(key);
        }

        @Override
        public String getPlayerPackage() {
            return getMusicState(SBNService.this).getPlayerPackage(SBNService.this);
        }

        @Override
        public int getQueueSize() {
            return getMusicState(SBNService.this).getQueueSize();
        }

        @Override
        public String getQueueItemTitle(int position) {
            return getMusicState(SBNService.this).getQueueItemTitle(position);
        }

        @Override
        public String getQueueItemArtist(int position) {
            return getMusicState(SBNService.this).getQueueItemArtist(position);
        }

        @Override
        public void setCoverArt(Bitmap bitmap) {
            // Cover art set here does not mark the cache dirty, so it reaches disk only with a
            // later music write.
            applyAlbumArt(SBNService.this, bitmap);
        }

        @Override
        public Bitmap getCoverArt() {
            return getMusicState(SBNService.this).getCoverArt();
        }

        // Sets mMusicState's MediaState from the ordinal through applyMediaStateIndex, then queues
        // a music write; the index must be a valid ordinal.
        @Override
        public void applyMediaState(int index) {
            SBNService.applyMediaStateIndex(SBNService.this, index);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void applyMediaStateIndex(int index) {
            // Sends the value as a media-button press through applyMediaState and queues no cache
            // write.
            SBNService.applyMediaState(SBNService.this, index);
        }

        @Override
        public void applyPosition(long position) {
            // Queues no cache write; updatePosition broadcasts only when setTrackPosition reports
            // a change.
            SBNService.applyPosition(SBNService.this, position);
        }

        @Override
        public void applyPackageName(String packageName) {
            SBNService.applyPackageName(SBNService.this, packageName);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void applyMetadata(String album, String artist, String title, long duration,
                                  String albumArtUri) {
            SBNService.applyMetadata(SBNService.this, album, artist, title, duration, albumArtUri);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void setQueue(List<MediaSession.QueueItem> queue) {
            applyQueue(SBNService.this, queue);
            markCacheDirty(CACHE_MUSIC);
        }

        @Override
        public void notifyNotificationsChanged() {
            // Sends both a debounced refresh with PRESET_NOTIFICATIONS and an immediate
            // ACTION_NOTIFICATIONS_CHANGED intent.
            requestBroadcast(UpdateFlags.PRESET_NOTIFICATIONS);
            sendBroadcast(new Intent(ACTION_NOTIFICATIONS_CHANGED));
        }

        @Override
        public int getMediaState() {
            // Returned as the enum ordinal, the same encoding that applyMediaState accepts back.
            return getMusicState(SBNService.this).getMediaState().ordinal();
        }

        @Override
        public int getTrackNumber() {
            return getMusicState(SBNService.this).getTrackNumber();
        }

        @Override
        public void startListening() {
            SBNService.startListening(SBNService.this);
        }

        @Override
        public String getMusicTitle() {
            return SBNService.this.getMusicTitle();
        }

        @Override
        public String getCoverPath() {
            return getMusicState(SBNService.this).getCoverUri();
        }
    };

    private void startNotificationService() {
        // The service monitor keeps onCreate and startListening calls from interleaving start and
        // bind. A startService failure, such as a background start restriction, is logged, and
        // binding is still attempted.
        synchronized (this) {
            Intent intent = new Intent(this, NotificationService.class);
            try {
                startService(intent);
            } catch (Exception ex) {
                AppLog.w(TAG, "Unable to start service: " + ex.getMessage());
            }
            NotificationService.ensureServiceBound();
            requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
        }
    }

    private void updateMediaState(int state) {
        // A key-down followed by a key-up with the same code forms one complete button press.
        mMusicState.sendMediaButton(this, KeyEvent.ACTION_DOWN, state);
        mMusicState.sendMediaButton(this, KeyEvent.ACTION_UP, state);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
    }

    private void updateAlbumArt(Bitmap bitmap) {
        mMusicState.setCoverArt(bitmap);
        // These two requests fall within the 200 ms window, so they merge into one broadcast
        // carrying both flags.
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_COVER);
    }

    private void updateMetadata(String album, String artist, String title, long duration, String albumArtUri) {
        mMusicState.setTrackInfo(album, artist, title, duration, albumArtUri);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_COVER);
    }

    private void updatePackageName(String packageName) {
        // Broadcasts only when setPlayerPackage returns true.
        if (mMusicState.setPlayerPackage(packageName)) {
            requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
        }
    }

    private void updateQueue(List<MediaSession.QueueItem> queue) {
        mMusicState.setQueue(queue);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
    }

    private void updateMediaStateIndex(int index) {
        // The index must be a MediaState ordinal; a value equal to values().length throws
        // ArrayIndexOutOfBoundsException.
        MediaState ms = MediaState.values()[index];
        mMusicState.setMediaState(ms);
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
    }

    private void updatePosition(long posMs) {
        if (mMusicState.setTrackPosition(posMs)) {
            requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS);
        }
    }

    /**
     * Static bridges called from the anonymous binder stub; each forwards to the matching private
     * update, start or getter member.
     */
    static void applyMediaState(SBNService sbnService, int state) {
        sbnService.updateMediaState(state);
    }

    static MusicState getMusicState(SBNService sbnService) {
        return sbnService.mMusicState;
    }

    static void startListening(SBNService sbnService) {
        sbnService.startNotificationService();
    }

    static void applyMediaStateIndex(SBNService sbnService, int index) {
        sbnService.updateMediaStateIndex(index);
    }

    static void applyAlbumArt(SBNService sbnService, Bitmap bitmap) {
        sbnService.updateAlbumArt(bitmap);
    }

    static void applyMetadata(SBNService sbnService, String album, String artist, String title, long duration, String albumArtUri) {
        sbnService.updateMetadata(album, artist, title, duration, albumArtUri);
    }

    static void applyPackageName(SBNService sbnService, String packageName) {
        sbnService.updatePackageName(packageName);
    }

    static void applyQueue(SBNService sbnService, List queue) {
        sbnService.updateQueue(queue);
    }

    static void applyPosition(SBNService sbnService, long posMs) {
        sbnService.updatePosition(posMs);
    }

    @androidx.annotation.NonNull
    public String getMusicTitle() {
        return mMusicState.getTitle();
    }

    @Override
    protected void readCacheEntries(CacheReader cacheReader) {
        MusicState musicState = cacheReader.readCache(CACHE_MUSIC, MusicState.class);
        if (mMusicState != null && musicState.getLastUpdate() <= mMusicState.getLastUpdate()) {
            return;
        }
        mMusicState = musicState;
        requestBroadcast(UpdateFlags.PRESET_MUSIC_PROGRESS_STATUS);
    }

    @Override
    protected void writeCacheEntries(CacheWriter cacheWriter, @androidx.annotation.NonNull Set<String> writeList) {
        if (!writeList.isEmpty() && !writeList.contains(CACHE_MUSIC)) {
            return;
        }
        cacheWriter.writeCache(CACHE_MUSIC, mMusicState);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind, whatever the intent, returns the same stub.
        return mBinder;
    }

    @Override
    public void onCreate() {
        // super.onCreate starts the background cache read before the notification service is
        // started.
        super.onCreate();
        startNotificationService();
    }

}
