/*
 * Listens for posted and removed notifications and for active media sessions, and passes what it
 * learns to a bound ISBNService. onCreate binds SBNService, and once it connects the session
 * listener is registered and a notification change is pushed. Each new notification raises a
 * per-package counter and starts an allowed-package check off the main thread. Back on the main
 * thread, that result may register the session listener and hand the package name to the bound
 * service. The session listener picks one MediaController as current, and a Callback per
 * controller forwards metadata, cover art, queue, position and state, mostly for the current
 * controller only. A static instance lets other code read the controller, counts and
 * notifications.
 */
package org.lansaza.lib.music;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.DeviceConfig;
import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KustomUri;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.utils.DebugInfoCollector;

/**
 * Companion services that observes when player start/stop their actions.
 */
public class NotificationService extends NotificationListenerService {


    static final String TAG = AppLog.tagFor(NotificationService.class);
    /**
     * Set by the constructor and read by the static accessors that use it; while it is null those
     * accessors return empty values or do nothing.
     */
    private static NotificationService sInstance;
    /**
     * One Callback per filtered controller from the last session change; SessionListener locks
     * this list while rebuilding it.
     */
    private final LinkedList<Callback> mMediaCallbacks = new LinkedList<>();
    /**
     * Null until onServiceConnected and again after a disconnect, so callers go through
     * requireSbnService or a null check.
     */
    ISBNService mISBNService;
    /**
     * The controller whose updates reach the SBN service; Callback methods drop most updates from
     * other controllers, and SessionListener reselects it on each session change.
     */
    private MediaController mMediaController;
    /**
     * Non-null once registerSessionListener has created one, which lets applyPlayerCommand skip
     * re-registering.
     */
    private SessionListener mSessionListener;
    /**
     * Per-package count of displayable notifications that arrived as new, read by
     * getNotificationCount and updated under its own lock.
     */
    private final HashMap<String, Integer> mNotificationsCounter = new HashMap<>();
    /**
     * Filtered snapshot built by getActiveNotifications; the dirty flag below is set on every
     * notification change so the next read rebuilds it.
     */
    private StatusBarNotification[] mNotificationsCache = null;
    private boolean mNotificationsCacheDirty = true;
    private final BroadcastListener mBroadcastListener = new BroadcastListener();
    /**
     * True after a successful bindService call and reset on disconnect, so onNotificationsChanged
     * and ensureServiceBound do not bind twice.
     */
    private boolean mServiceBound = false;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wrap the binder, then register the session listener and push a change so the newly
            // bound service starts from the current state.
            mISBNService = ISBNService.Stub.asInterface(service);
            registerSessionListener();
            onNotificationsChanged(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields lets the next new notification change or ensureServiceBound
            // bind again.
            mISBNService = null;
            mServiceBound = false;
            unregisterSessionListeners();
        }

    };

    public NotificationService() {
        // The system creates the listener itself; storing it statically exposes the running
        // instance to the static helpers.
        sInstance = this;
    }

    /**
     * Used by PackageAllowedConsumer; any throwable from applyPlayerCommand, checked or not, is
     * rethrown unchanged through sneakyThrow.
     */
    public static void dispatchPlayerCommand(NotificationService service, String packageName, Boolean allowed) {
        try {
            service.applyPlayerCommand(packageName, allowed);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Used by PackageAllowedCallable on a background scheduler; failures are rethrown the same
     * way.
     */
    public static Boolean isPackageAllowed(NotificationService service, String packageName) {
        try {
            return service.queryPackageAllowed(packageName);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Synchronized on the instance so bind attempts run one at a time; a false result leaves
     * mServiceBound false so a later change can retry, and an exception is only logged.
     */
    private void bindSbnService() {
        synchronized (this) {
            try {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(this, SBNService.class);
                // BIND_AUTO_CREATE starts SBNService if it is not already running.
                mServiceBound = bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
                AppLog.infoArgs(TAG, "Bind music service: %b", mServiceBound);
            } catch (Exception e) {
                AppLog.e(TAG, "Unable to bind", e);
            }
        }
    }

    public static void cancelStatusBarNotification(StatusBarNotification notification) {
        if (sInstance != null) {
            // Dismisses by key; nothing happens when no instance is running.
            sInstance.cancelNotification(notification.getKey());
        }
    }

    /**
     * Return the active media controller. Null if there is no active controller
     *
     * @return the active controller
     */
    @Nullable
    public static MediaController getActiveMediaController() {
        if (sInstance != null) {
            return sInstance.mMediaController;
        }
        return null;
    }

    private MediaSessionManager getMediaSessionManager() {
        return (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @NonNull
    protected static StatusBarNotification[] getActiveStatusBarNotifications() {
        if (sInstance != null) {
            return sInstance.getActiveNotifications();
        } else {
            return new StatusBarNotification[0];
        }
    }

    public static int getNotificationCount(String packageName) {
        if (sInstance != null) {
            Integer count = sInstance.mNotificationsCounter.get(packageName);
            // Packages never counted report 0, as does the case with no running instance.
            return count == null ? 0 : count;
        } else {
            return 0;
        }
    }

    /**
     * Throws instead of returning null, so every ISBNService call site shares one catch-and-log
     * path.
     */
    private ISBNService requireSbnService() throws Exception {
        if (mISBNService == null) {
            throw new Exception("SBN service not ready");
        }
        return mISBNService;
    }

    private boolean hasSessionListener() {
        return mSessionListener != null;
    }

    private Boolean queryPackageAllowed(String packageName) throws Exception {
        // Runs off the main thread through PackageAllowedCallable.
        return DeviceConfig.Companion.getInstance(this).isAllowedPackage(packageName);
    }

    private void applyPlayerCommand(String packageName, Boolean allowed) throws Throwable {
        // Disallowed packages stop here; otherwise the session listener is registered if absent
        // and the package name is sent on, which throws if the SBN service is not bound.
        if (!allowed) {
            return;
        }

        if (!hasSessionListener()) {
            registerSessionListener();
        }
        requireSbnService().applyPackageName(packageName);
    }

    private void onNotificationsChanged(boolean hasNewNotification) {
        // The cache is always marked dirty, but only new changes notify the SBN service; when it
        // is unbound this call tries to bind instead and forwards nothing.
        mNotificationsCacheDirty = true;

        if (!hasNewNotification) {
            return;
        }

        if (mISBNService != null) {
            try {
                mISBNService.notifyNotificationsChanged();
            } catch (Exception e) {
                AppLog.w(TAG, "On notification posted / removed", e);
            }
        } else {
            AppLog.w(TAG, "SBN service not bound");
            if (!mServiceBound) {
                bindSbnService();
            }
        }
    }

    public static void ensureServiceBound() {
        // Binds only when an instance exists, no service is connected and no bind succeeded
        // earlier.
        if (sInstance != null && sInstance.mISBNService == null && !sInstance.mServiceBound) {
            sInstance.bindSbnService();
        }
    }

    private void registerSessionListener() {
        // Any previous registration is removed first so listeners do not stack, and nothing is
        // registered while notification access is off.
        unregisterSessionListeners();
        if (!NotificationSettings.isNotificationListenerEnabled(this)) {
            return;
        }
        AppLog.i(TAG, "Registering Media Session Manager");
        ComponentName componentName = new ComponentName(this, NotificationService.class);
        MediaSessionManager manager = getMediaSessionManager();
        if (manager != null) {
            try {
                mSessionListener = new SessionListener();
                // The component name identifies this listener to the session manager; a
                // SecurityException here is logged and leaves sessions unobserved.
                manager.addOnActiveSessionsChangedListener(mSessionListener, componentName);
                // Seeds the current sessions right away instead of waiting for the next change.
                mSessionListener.onActiveSessionsChanged(manager.getActiveSessions(componentName));
            } catch (SecurityException | IllegalArgumentException e) {
                AppLog.w(TAG, "Unable to register media session listener", e);
            }
        }
    }

    private void unregisterSessionListeners() {
        // Each callback is detached from its controller, with failures ignored, before the session
        // listener itself is removed.
        for (Callback callback : mMediaCallbacks) {
            if (callback != null) {
                try {
                    callback.getController()
                            .unregisterCallback(callback);
                } catch (Exception e) {
                    // Ignored
                }
            }
        }

        MediaSessionManager manager = getMediaSessionManager();
        if (manager != null && mSessionListener != null) {
            AppLog.i(TAG, "Removing Media Session Manager");
            manager.removeOnActiveSessionsChangedListener(mSessionListener);
        }
    }


    @Override
    public StatusBarNotification[] getActiveNotifications() {
        synchronized (this) {
            try {
                // Rebuilt only when missing or dirty; otherwise the same array is returned again.
                if (mNotificationsCache == null || mNotificationsCacheDirty) {
                    StatusBarNotification[] activeNotifications = super.getActiveNotifications();
                    // From API 24 entries failing NotificationInfo.isDisplayable are dropped;
                    // older versions keep the platform array as is.
                    if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        ArrayList<StatusBarNotification> filteredList = new ArrayList<>();
                        for (StatusBarNotification sbn : activeNotifications) {
                            if (NotificationInfo.isDisplayable(sbn)) {
                                filteredList.add(sbn);
                            }
                        }
                        mNotificationsCache = filteredList.toArray(new StatusBarNotification[0]);
                    } else {
                        mNotificationsCache = activeNotifications;
                    }
                    mNotificationsCacheDirty = false;
                }
            } catch (RuntimeException ignored) {
            } catch (Exception e ) {
                DebugInfoCollector.INSTANCE.reportException(this, e);
            }
            if (mNotificationsCache == null) {
                mNotificationsCache = new StatusBarNotification[0];
            }
            return mNotificationsCache;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding starts before the screen-off receiver is registered; onDestroy undoes both in
        // reverse.
        bindSbnService();
        mBroadcastListener.registerReceiver(this);
    }

    @Override
    public void onDestroy() {
        mBroadcastListener.unregisterReceiver(this);
        unregisterSessionListeners();
        super.onDestroy();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkgName = sbn.getPackageName();

        // A post matching a cached entry by package and id counts as an update: a cached entry
        // with id 5 followed by a post with id 5 leaves the counter alone and only marks the cache
        // dirty.
        boolean isNew = true;
        if (mNotificationsCache != null) {
            for (StatusBarNotification currentSbn : mNotificationsCache) {
                if (pkgName.equals(currentSbn.getPackageName()) && currentSbn.getId() == sbn.getId()) {
                    isNew = false;
                    break;
                }
            }
        }

        // Check if the notification is actually new and not an update
        if (isNew) {
            synchronized (mNotificationsCounter) {
                // A package's first displayable new post stores 1, and each later one adds 1.
                if (NotificationInfo.isDisplayable(sbn)) {
                    if (!mNotificationsCounter.containsKey(pkgName)) {
                        mNotificationsCounter.put(pkgName, 1);
                    } else {
                        mNotificationsCounter.put(pkgName, mNotificationsCounter.get(pkgName) + 1);
                    }
                }
            }
            try {
                // The allowed check runs on the network scheduler and PackageAllowedConsumer
                // handles the result on the main thread; the returned Disposable is discarded,
                // which the CheckResult suppression covers.
                Single.fromCallable(new PackageAllowedCallable(this, pkgName))
                        .subscribeOn(RxSchedulers.networkScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PackageAllowedConsumer(this, pkgName));
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to send music notification", e);
            }
        }

        onNotificationsChanged(isNew);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A null notification is ignored entirely.
        if (sbn == null) {
            return;
        }
        String pkgName = sbn.getPackageName();
        synchronized (mNotificationsCounter) {
            if (NotificationInfo.isDisplayable(sbn) && mNotificationsCounter.containsKey(pkgName)) {

                // The counter is reset from the cached snapshot: the package's cached entries are
                // counted and one is subtracted for this removal, floored at 0, so 3 cached
                // entries give 2 and 0 give 0.
                int count = 0;
                if (mNotificationsCache != null) {
                    for (StatusBarNotification currentSbn : mNotificationsCache) {
                        if (currentSbn != null && currentSbn.getPackageName().equals(pkgName)) {
                            count++;
                        }
                    }
                }
                mNotificationsCounter.put(pkgName, Math.max(0, count - 1));
            }
        }

        // Removals always count as a change that reaches the SBN service.
        onNotificationsChanged(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void onPlayerEvent(String event, Bundle args) {
        // Ignored
    }

    // Rethrows any throwable without wrapping it, also checked ones
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked throwables escape
        // undeclared; the return type lets callers write throw sneakyThrow(t) even though it never
        // returns.
        throw (T) thrown;
    }

    /**
     * Rebuilds the controller selection and callbacks every time the set of active sessions
     * changes.
     */
    private class SessionListener implements MediaSessionManager.OnActiveSessionsChangedListener {

        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            // An empty package set accepts any package DeviceConfig allows; a non-empty set also
            // requires membership.
            HashSet<String> allowedLabels = DeviceConfig.Companion.getInstance(NotificationService.this.getApplicationContext())
                    .getPlayerPackages();

            synchronized (mMediaCallbacks) {
                final LinkedList<MediaController> filteredControllers = new LinkedList<>();
                if (controllers != null) {
                    for (MediaController controller : controllers) {
                        String packageName = controller != null ? controller.getPackageName() : "";
                        if (controller != null &&
                                DeviceConfig.Companion.getInstance(NotificationService.this).isAllowedPackage(packageName) &&
                                (allowedLabels.isEmpty() || allowedLabels.contains(packageName))) {
                            filteredControllers.add(controller);
                        }
                    }
                }

                // Old callbacks are detached and the list cleared before new ones are added, so
                // each controller gets only one callback from this pass.
                for (Callback callback : mMediaCallbacks) {
                    if (callback != null) {
                        try {
                            callback.getController()
                                    .unregisterCallback(callback);
                        } catch (Exception e) {
                            // Ignored
                        }
                    }
                }
                mMediaCallbacks.clear();

                // With no usable controller the current one is cleared and the SBN service is told
                // the state is STOPPED.
                if (filteredControllers.isEmpty()) {
                    mMediaController = null;
                    try {
                        requireSbnService().applyMediaState(MediaState.STOPPED.ordinal());
                    } catch (Exception e) {
                        AppLog.w(TAG, "Unable to update music state", e);
                    }
                } else {
                    boolean activeController = false;
                    // First go through all controllers to check which is playing..
                    for (MediaController controller : filteredControllers) {
                        // Every controller gets a callback; a playing one becomes current and has
                        // its metadata then its state replayed, so when several are playing the
                        // last in the list wins.
                        Callback callback = new Callback(controller);
                        controller.registerCallback(callback);

                        PlaybackState playbackState = controller.getPlaybackState();
                        mMediaCallbacks.add(callback);
                        if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                            mMediaController = controller;
                            callback.onMetadataChanged(controller.getMetadata());
                            callback.onPlaybackStateChanged(playbackState);
                            activeController = true;
                        }
                    }

                    // If none is playing, a previous current controller is kept, or else the first
                    // filtered one is used, and callbacks whose package matches it get its
                    // metadata and state replayed.
                    if (!activeController) {
                        // If none is playing, eventually use the first one
                        if (mMediaController == null) {
                            mMediaController = filteredControllers.getFirst();
                        }
                        for (Callback callback : mMediaCallbacks) {
                            if (callback != null && callback.getController() != null &&
                                    StringUtils.equals(callback.getController().getPackageName(), mMediaController.getPackageName())) {
                                callback.onMetadataChanged(mMediaController.getMetadata());
                                callback.onPlaybackStateChanged(mMediaController.getPlaybackState());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards one controller's updates to the SBN service; a playing controller's metadata change
     * can also make it the current one.
     */
    private class Callback extends MediaController.Callback {

        private final MediaController mController;

        Callback(MediaController controller) {
            mController = controller;
        }

        public MediaController getController() {
            return mController;
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onMetadataChanged(MediaMetadata metadata) {
            try {
                if (metadata != null) {
                    ISBNService service = requireSbnService();
                    // A non-current controller takes over only if it is playing, and its state is
                    // sent first; otherwise the metadata is dropped.
                    if (mMediaController != mController) {
                        PlaybackState playbackState = mController.getPlaybackState();
                        if (playbackState != null && playbackState.getState() == PlaybackState.STATE_PLAYING) {
                            mMediaController = mController;
                            service.applyMediaState(MediaState.fromPlayBackState(playbackState.getState()).ordinal());
                        } else {
                            return;
                        }
                    }

                    // Package name and queue are sent before the art and metadata.
                    service.applyPackageName(mController.getPackageName());
                    onQueueChanged(mController.getQueue());

                    // Art URI prefix made of authority, type, package and a tenth-of-a-second
                    // timestamp: 1234567 ms becomes 12345, so updates more than 100 ms apart get
                    // distinct paths.
                    KustomUri.Builder b = new KustomUri.Builder()
                            .setAuthority("bitmap")
                            .setType("music")
                            .appendPath(mController.getPackageName())
                            .appendPath(Long.toString(System.currentTimeMillis() / 100));
                    // Art source order: player-specific HTTPS key, ART bitmap, ALBUM_ART bitmap,
                    // ART_URI, ALBUM_ART_URI; each step runs only while the URL is still empty,
                    // and a null string counts as empty.
                    String currentArtUrl = "";
                    // Spotify
                    if (StringUtils.isEmpty(currentArtUrl) && metadata.containsKey("com.spotify.music.extra.ART_HTTPS_URI")) {
                        currentArtUrl = metadata.getString("com.spotify.music.extra.ART_HTTPS_URI");
                    }

                    if (StringUtils.isEmpty(currentArtUrl) && metadata.containsKey(MediaMetadata.METADATA_KEY_ART)) {
                        Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                        if (art != null) {
                            // A found bitmap is sent through setCoverArt and referenced by a URI
                            // ending in the title; the album-art branch ends it in the album name
                            // instead.
                            currentArtUrl = b.appendPath(metadata.getString(MediaMetadata.METADATA_KEY_TITLE))
                                    .build()
                                    .toKuriString();
                            service.setCoverArt(art);
                        }
                    }
                    if (StringUtils.isEmpty(currentArtUrl) && metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART)) {
                        Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                        if (art != null) {
                            currentArtUrl = b.appendPath(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM))
                                    .build()
                                    .toKuriString();
                            service.setCoverArt(art);
                        }
                    }

                    if (StringUtils.isEmpty(currentArtUrl) && metadata.containsKey(MediaMetadata.METADATA_KEY_ART_URI)) {
                        currentArtUrl = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI);
                    }

                    if (StringUtils.isEmpty(currentArtUrl) && metadata.containsKey(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)) {
                        currentArtUrl = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                    }

                    // A null art URL becomes an empty string, and getLong yields 0 when no
                    // duration is set.
                    service.applyMetadata(metadata.getString(MediaMetadata.METADATA_KEY_ARTIST),
                            metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
                            metadata.getString(MediaMetadata.METADATA_KEY_TITLE),
                            metadata.getLong(MediaMetadata.METADATA_KEY_DURATION),
                            currentArtUrl == null ? "" : currentArtUrl);
                }
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to update music info", e);
            }
        }

        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackState playbackState) {
            // A null state or one from a non-current controller is ignored.
            if (playbackState == null || mMediaController != mController) {
                return;
            }
            try {
                ISBNService service = requireSbnService();
                long position = playbackState.getPosition();
                service.applyPosition(position);
                service.applyMediaState(MediaState.fromPlayBackState(playbackState.getState()).ordinal());
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to update music state", e);
            }
        }

        @Override
        public void onQueueChanged(@Nullable List<MediaSession.QueueItem> queue) {
            try {
                // Unlike the state and metadata paths, the queue is sent without checking that
                // this controller is current.
                ISBNService service = requireSbnService();
                service.setQueue(queue);
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to update music queue", e);
            }
        }
    }

    /**
     * Watches only screen-off, which marks the notification cache dirty without notifying the SBN
     * service.
     */
    private class BroadcastListener extends BroadcastReceiver {

        private void registerReceiver(Context context) {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                // ContextCompat applies the exported flag that newer platform versions require for
                // runtime receivers.
                ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to register receiver", e);
            }
        }

        private void unregisterReceiver(Context context) {
            try {
                // Failures, such as a receiver that never registered, are logged.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to register receiver", e);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onNotificationsChanged(false);
            }
        }
    }

}
