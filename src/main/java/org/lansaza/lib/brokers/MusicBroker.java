/*
 * Binds to SBNService through its ISBNService interface and exposes the playing track's metadata,
 * position and controls. Binding is attempted on construction, when the broker is enabled without
 * a live binding, and from updateInfo, and only if notification access is granted. Each getter
 * calls the service only while it is both bound and connected. A RemoteException is logged and the
 * getter falls back to a default. For text and timing values that default is a placeholder when
 * isManagerEnabled() is true, and empty or zero otherwise.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.utils.NotificationUtils;

public class MusicBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(MusicBroker.class);

    /**
     * Set when the connection comes up and cleared when it drops. Being non-null alone does not
     * mean bound, so the getters also check mServiceBound.
     */
    ISBNService mISBNService;

    private boolean mServiceBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            mISBNService = ISBNService.Stub.asInterface(service);
            // Posts cover and progress update events as soon as the service becomes reachable.
            postEvent(UpdateFlags.PRESET_MUSIC_COVER);
            postEvent(UpdateFlags.PRESET_MUSIC_PROGRESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mISBNService = null;
        }
    };


    protected MusicBroker(BrokerManager root) {
        super(root);
        bindMusicService();
    }

    /**
     * Unbind errors are swallowed, and the flag is reset either way, so the next bind starts from
     * an unbound state.
     */
    private void unbindMusicService(){
        if (mServiceBound) {
            try {
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {

            }
        }
        mServiceBound = false;
    }

    private void bindMusicService() {
        // Unbinds first, so the same connection is not bound twice.
        unbindMusicService();
        if (NotificationUtils.hasNotificationAccess(getContext())) {
            // Keeps bindService's result. mISBNService is set only later, in onServiceConnected.
            mServiceBound = getContext().bindService(new Intent(getContext(), SBNService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            AppLog.w(TAG, "Not registering service since Notification access not granted");
        }
    }

    @Override
    protected void onStop() {
        unbindMusicService();
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        // Rebinds only when enabled and either the service has not connected or binding failed.
        // Disabling leaves the binding in place.
        if (enabled && (mISBNService == null || !mServiceBound)) {
            bindMusicService();
        }
    }


    public int getDuration() {
        if (mServiceBound && mISBNService != null) {
            try {
                // The service value is divided by 1000 with truncation, so 215900 gives 215. The
                // fallback is 200, or 1 when the manager is not enabled.
                return (int) (mISBNService.getTrackDuration() / 1000);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get duration: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? 200 : 1;
    }

    public String getAlbum() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getAlbum();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get album: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "Album Name" : "";
    }

    public String getArtist() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getArtist();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get artist: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "Artist Name" : "";
    }

    public Bitmap getCoverArt() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getCoverArt();
            } catch (RemoteException|OutOfMemoryError e) {
                AppLog.w(TAG, "Unable to get cover art: " + e.getMessage());
            }
        }
        return null;
    }

    public String getCoverPath() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getCoverPath();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get music cover path: " + e.getMessage());
            }
        }
        return "";
    }

    public String getPackageName() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getPlayerPackage();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get music package: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "org.music.package" : "";
    }

    public int getPosition() {
        if (mServiceBound && mISBNService != null) {
            try {
                return (int) (mISBNService.getTrackPosition() / 1000);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get position: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? 100 : 0;
    }

    public MediaState getState() {
        if (mServiceBound && mISBNService != null) {
            try {
                // The service's int is used as a MediaState ordinal, so it must follow that enum's
                // order.
                return MediaState.values()[mISBNService.getMediaState()];
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get music package: " + e.getMessage());
            }
        }
        return MediaState.NONE;
    }

    public boolean isPlaying() {
        return getState() == MediaState.PLAYING;
    }

    public int getTitleId() {
        if (mServiceBound && mISBNService != null) {
            try {
                String title = mISBNService.getMusicTitle();
                // The title's hashCode serves as an identifier. No title, no binding or a failure
                // all give 0.
                return title != null ? title.hashCode() : 0;
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return 0;
    }

    public int getTitleIndex() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getTrackNumber();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return 0;
    }

    public String getQueueSubTitle(int index) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getQueueItemArtist(index);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get sub title: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "Queue title" : "";
    }

    public String getQueueTitle(int index) {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getQueueItemTitle(index);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "Queue title" : "";
    }

    public String getTrackTitle() {
        if (mServiceBound && mISBNService != null) {
            try {
                return mISBNService.getMusicTitle();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get title: " + e.getMessage());
            }
        }
        return isManagerEnabled() ? "Track Title" : "";
    }

    public void updateInfo() {
        if (mServiceBound && mISBNService != null) {
            try {
                // When bound, asks the service to start listening. Otherwise it tries to bind, and
                // data arrives only after onServiceConnected.
                mISBNService.startListening();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        } else {
            bindMusicService();
        }
    }

    public void sendAction(MusicAction action) {
        if (mServiceBound && mISBNService != null) {
            try {
                // Each action is sent as a media key code. Other actions are logged and nothing is
                // sent, and nothing at all happens when not bound.
                if (action == MusicAction.PLAY_PAUSE) {
                    mISBNService.applyMediaStateIndex(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                } else if (action == MusicAction.NEXT) {
                    mISBNService.applyMediaStateIndex(KeyEvent.KEYCODE_MEDIA_NEXT);
                } else if (action == MusicAction.PREVIOUS) {
                    mISBNService.applyMediaStateIndex(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                } else {
                    AppLog.w(TAG, "Unknown action: " + action);
                }
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable send event: " + action);
            }
        }
    }
}
