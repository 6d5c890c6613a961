/*
 * Keeps a binding to the local CoreService and forwards reads and writes of broadcast variables to
 * it through the ICoreService binder. Binding starts in the constructor, and onStop releases it.
 * mService stays null until the connection callback delivers the binder, and again after a
 * disconnect. While it is null, reads return null and sends do nothing. Remote failures are
 * logged, not thrown.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;

/**
 * Serves the variables other apps broadcast (kept by {@link CoreService}) and sends new ones
 */
public class CoreServiceBroker extends BaseBroker {
    private static final String TAG = AppLog.tagFor(CoreServiceBroker.class);

    private ICoreService mService;
    /**
     * Holds what bindService returned, so a failed bind is tried again on the next bind() call and
     * a repeat bind while bound is skipped.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ICoreService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    protected CoreServiceBroker(BrokerManager manager) {
        super(manager);
        bind();
    }

    private void bind() {
        if (!mBound) {
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through
            // mConnection, not on return.
            mBound = getContext().bindService(new Intent(getContext(), CoreService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    ICoreService getService() {
        return mService;
    }

    /**
     * Returns the value of variable var sent by extension ext, or null if unknown
     */
    @Nullable
    public Object getBroadcastValue(KContext context, String ext, String var) {
        // Binding is asynchronous, so calls made right after construction can find no service and
        // return null.
        if (mService != null) {
            try {
                BroadcastEntry entry = mService.getBroadcastPluginValue(ext, var);
                return entry != null ? entry.getValue() : null;
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to talk with service", e);
            }
        }
        return null;
    }

    /**
     * Sets variable name of extension ext to value
     */
    public void sendServiceMessage(String ext, String name, String value) {
        if (mService != null) {
            try {
                mService.setBroadcastPluginValue(ext, name, value);
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to talk with service", e);
            }
        }
    }

    @Override
    protected void onEnabledChanged(boolean prevEnabled) {
        if (prevEnabled) {
            bind();
        }
    }

    @Override
    protected void onStop() {
        // A failing unbind is ignored; mBound is cleared anyway so a later bind() binds afresh.
        if (mBound) {
            try {
                getContext().unbindService(mConnection);
            } catch (Exception ignored) {
            }
        }
        mBound = false;
    }
}
