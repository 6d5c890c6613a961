/*
 * Declares the binder contract for a service that exposes posted notifications and the current
 * media player, along with its Stub base class. Notification reads address one entry by index and
 * a synthetic flag, and media reads take no arguments. The apply and set methods push player state
 * into the implementation. A service returns a Stub subclass as its binder, and a client passes
 * that binder to Stub.asInterface to get the same object back as ISBNService.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Interface of {@link SBNService} (notifications and the current media player) for clients bound
 * in the same process
 */
public interface ISBNService extends IInterface {

    /**
     * Each method from here to dismissNotification takes the same index and synthetic pair as this
     * count. The interface sets no bounds, so what an out-of-range index does is up to the
     * implementation.
     */
    int countClearable(boolean synthetic) throws RemoteException;
    int countForPackage(String packageName) throws RemoteException;
    StatusBarNotification[] getActiveNotifications() throws RemoteException;
    Icon getSmallIcon(int index, boolean synthetic) throws RemoteException;
    Bitmap getLargeBitmap(int index, boolean synthetic) throws RemoteException;
    int getTextLineCount(int index, boolean synthetic) throws RemoteException;
    String getSummaryText(int index, boolean synthetic) throws RemoteException;
    String getText(int index, boolean synthetic) throws RemoteException;
    String getPackageName(int index, boolean synthetic) throws RemoteException;
    String getTitle(int index, boolean synthetic) throws RemoteException;
    Icon getLargeIcon(int index, boolean synthetic) throws RemoteException;
    long getPostTime(int index, boolean synthetic) throws RemoteException;
    int getSmallIconResId(int index, boolean synthetic) throws RemoteException;
    PendingIntent getContentIntent(int index, boolean synthetic) throws RemoteException;
    PendingIntent dismissNotification(int index, boolean synthetic) throws RemoteException;
    /**
     * This no-argument getTitle overloads the indexed one above, and most methods from here read
     * or set player state rather than a single notification.
     */
    String getTitle() throws RemoteException;
    String getArtist() throws RemoteException;
    String getAlbum() throws RemoteException;
    long getTrackDuration() throws RemoteException;
    long getTrackPosition() throws RemoteException;
    /**
     * The index for a key comes back as a String, not as an int like the index parameters above.
     */
    String getNotificationIndexFor(String key) throws RemoteException;
    String getPlayerPackage() throws RemoteException;
    int getQueueSize() throws RemoteException;
    String getQueueItemTitle(int position) throws RemoteException;
    String getQueueItemArtist(int position) throws RemoteException;
    void setCoverArt(Bitmap bitmap) throws RemoteException;
    Bitmap getCoverArt() throws RemoteException;
    void applyMediaState(int index) throws RemoteException;
    void applyMediaStateIndex(int index) throws RemoteException;
    void applyPosition(long position) throws RemoteException;
    void applyPackageName(String packageName) throws RemoteException;
    void applyMetadata(String album, String artist, String title, long duration, String albumArtUri) throws RemoteException;
    void setQueue(List<MediaSession.QueueItem> queue) throws RemoteException;
    void notifyNotificationsChanged() throws RemoteException;
    int getMediaState() throws RemoteException;
    int getTrackNumber() throws RemoteException;
    void startListening() throws RemoteException;
    String getMusicTitle() throws RemoteException;

    String getCoverPath() throws RemoteException;

    /**
     * Binder returned by the service; clients get it back with {@link #asInterface(IBinder)}
     */
    abstract class Stub extends Binder implements ISBNService {
        /**
         * attachInterface and queryLocalInterface must use this same string, or asInterface
         * returns null for every binder.
         */
        private static final String DESCRIPTOR = "org.lansaza.lib.services.ISBNService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Nullable
        public static ISBNService asInterface(@Nullable IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object only for a binder in this process, and the
            // Stub has no proxy, so a binder from another process gives null, as does one attached
            // under a different descriptor.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISBNService ? (ISBNService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
