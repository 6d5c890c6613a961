package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * Current traffic speed, in bytes per second, and traffic totals of a period from {@link CoreService}
 */
public class TrafficBroker extends BaseBroker {
    private static final String TAG = AppLog.tagFor(TrafficBroker.class);

    private ICoreService mService;
    private boolean mBound;

    private long mLastSample;
    private long mLastTotalRx;
    private long mLastTotalTx;
    private long mLastMobileRx;
    private long mLastMobileTx;
    private long mTotalRx;
    private long mTotalTx;
    private long mMobileRx;
    private long mMobileTx;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ICoreService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mBound = false;
        }
    };

    protected TrafficBroker(BrokerManager manager) {
        super(manager);
        bind();
    }

    private void bind() {
        if (!mBound) {
            mBound = getContext().bindService(new Intent(getContext(), CoreService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Samples the device counters, speeds are the bytes since the previous sample per second
     */
    private synchronized void sample() {
        long now = SystemClock.elapsedRealtime();
        long totalRx = TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes();
        long mobileRx = Math.max(0, TrafficStats.getMobileRxBytes());
        long mobileTx = Math.max(0, TrafficStats.getMobileTxBytes());
        long elapsed = now - mLastSample;
        if (mLastSample > 0 && elapsed > 0) {
            mTotalRx = Math.max(0, (totalRx - mLastTotalRx) * 1000 / elapsed);
            mTotalTx = Math.max(0, (totalTx - mLastTotalTx) * 1000 / elapsed);
            mMobileRx = Math.max(0, (mobileRx - mLastMobileRx) * 1000 / elapsed);
            mMobileTx = Math.max(0, (mobileTx - mLastMobileTx) * 1000 / elapsed);
        }
        mLastSample = now;
        mLastTotalRx = totalRx;
        mLastTotalTx = totalTx;
        mLastMobileRx = mobileRx;
        mLastMobileTx = mobileTx;
    }

    @Override
    protected boolean shouldHandleEvent(UpdateFlags flags, boolean byUser) {
        sample();
        return false;
    }

    public long getTotalRx() {
        return mTotalRx;
    }

    public long getTotalTx() {
        return mTotalTx;
    }

    public long getMobileRx() {
        return mMobileRx;
    }

    public long getMobileTx() {
        return mMobileTx;
    }

    /**
     * Traffic totals of the days from start to end, empty if the service is not bound
     */
    public TrafficInfo getTrafficInfo(DateTime start, DateTime end) {
        if (mService != null) {
            try {
                TrafficInfo info = mService.getTrafficSum(start.getMillis(), end.getMillis());
                if (info != null) {
                    return info;
                }
            } catch (RemoteException e) {
                AppLog.w(TAG, "Unable to talk with service", e);
            }
        }
        return new TrafficInfo();
    }

    @Override
    protected void onEnabledChanged(boolean prevEnabled) {
        if (prevEnabled) {
            bind();
        }
    }

    @Override
    protected void onStop() {
        if (mBound) {
            try {
                getContext().unbindService(mConnection);
            } catch (Exception ignored) {
            }
        }
        mBound = false;
    }
}
