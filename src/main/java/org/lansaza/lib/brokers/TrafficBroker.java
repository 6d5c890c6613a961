package org.lansaza.lib.brokers;

import android.net.TrafficStats;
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

    private long mLastSample;
    private long mLastTotalRx;
    private long mLastTotalTx;
    private long mLastMobileRx;
    private long mLastMobileTx;
    private long mTotalRx;
    private long mTotalTx;
    private long mMobileRx;
    private long mMobileTx;

    protected TrafficBroker(BrokerManager manager) {
        super(manager);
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
        ICoreService service = ((CoreServiceBroker) getBroker(BrokerType.BROADCAST)).getService();
        if (service != null) {
            try {
                TrafficInfo info = service.getTrafficSum(start.getMillis(), end.getMillis());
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
    }

    @Override
    protected void onStop() {
    }
}
