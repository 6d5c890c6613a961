package org.lansaza.lib.brokers;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.services.SBNService;
import org.lansaza.lib.utils.NotificationUtils;

/**
 * Active notifications, read from {@link SBNService} once notification access is granted.
 * synthetic selects the notifications the listener builds itself (such as the player's).
 */
public class NotificationBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(NotificationBroker.class);

    private ISBNService mService;
    private boolean mServiceBound = false;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ISBNService.Stub.asInterface(service);
            postEvent(UpdateFlags.PRESET_NOTIFICATIONS);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    protected NotificationBroker(BrokerManager root) {
        super(root);
        bindService();
    }

    private void unbindService() {
        if (mServiceBound) {
            try {
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {
            }
        }
        mServiceBound = false;
    }

    private void bindService() {
        unbindService();
        if (NotificationUtils.hasNotificationAccess(getContext())) {
            mServiceBound = getContext().bindService(new Intent(getContext(), SBNService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            AppLog.w(TAG, "Not registering service since Notification access not granted");
        }
    }

    /**
     * Binds the service again, after notification access was granted
     */
    public void reconnect() {
        bindService();
    }

    /**
     * Asks the service to read the notifications again, binding it first if needed
     */
    public void updateInfo() {
        if (mServiceBound && mService != null) {
            try {
                mService.startListening();
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        } else {
            bindService();
        }
    }

    public int getCount(boolean synthetic) {
        if (mService != null) {
            try {
                return mService.countClearable(synthetic);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to count notifications: " + e.getMessage());
            }
        }
        return 0;
    }

    @Nullable
    public PendingIntent getOpenIntent(int index, boolean synthetic) {
        if (mService != null) {
            try {
                return mService.getContentIntent(index, synthetic);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get notification intent: " + e.getMessage());
            }
        }
        return null;
    }

    @Nullable
    public PendingIntent getDismissIntent(int index, boolean synthetic) {
        if (mService != null) {
            try {
                return mService.dismissNotification(index, synthetic);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to dismiss notification: " + e.getMessage());
            }
        }
        return null;
    }

    @Nullable
    public Bitmap getLargeIconBitmap(int index, boolean synthetic) {
        if (mService != null) {
            try {
                return mService.getLargeBitmap(index, synthetic);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get notification bitmap: " + e.getMessage());
            }
        }
        return null;
    }

    @Nullable
    public Drawable getSmallIcon(int index, boolean synthetic) {
        if (mService != null) {
            try {
                return loadIcon(mService.getSmallIcon(index, synthetic));
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get notification icon: " + e.getMessage());
            }
        }
        return null;
    }

    @Nullable
    public Drawable getLargeIcon(int index, boolean synthetic) {
        if (mService != null) {
            try {
                return loadIcon(mService.getLargeIcon(index, synthetic));
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to get notification icon: " + e.getMessage());
            }
        }
        return null;
    }

    @Nullable
    private Drawable loadIcon(@Nullable Icon icon) {
        return icon != null ? icon.loadDrawable(getContext()) : null;
    }

    @Override
    protected void registerFilters(android.content.IntentFilter filter, android.content.IntentFilter poll) {
        poll.addAction(SBNService.ACTION_NOTIFICATIONS_CHANGED);
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        if (SBNService.ACTION_NOTIFICATIONS_CHANGED.equals(intent.getAction())) {
            flags.addFlags(UpdateFlags.NOTIFICATIONS);
        }
    }

    @Override
    protected void onStop() {
        unbindService();
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        if (enabled && (mService == null || !mServiceBound)) {
            bindService();
        }
    }
}
