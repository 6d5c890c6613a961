/*
 * Keeps a per-day history of network traffic built from the device-wide byte counters of
 * TrafficStats. refresh locks the object and calls sample, which reads the counters, adds the
 * change since the previous reading to today's TrafficInfo and stores it back. getTotal sums the
 * stored days of a range. The last-* fields carry the previous readings between samples and have
 * Gson names, and a separate lock guards map reads and writes.
 */
package org.lansaza.lib.traffic;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.extensions.ContextExtensionsKt;

/**
 * Data structure to keep the history of traffic usage, one { @see TrafficInfo } per date key
 *
 */
public class TrafficHistory extends TreeMap<Integer, TrafficInfo> {

    private static final String TAG = AppLog.tagFor(TrafficHistory.class);
    @SerializedName("last_update")
    private long lastUpdate;
    @SerializedName("last_total_rx_bytes")
    private long lastTotalRxBytes;
    @SerializedName("last_total_tx_bytes")
    private long lastTotalTxBytes;
    @SerializedName("last_mobile_rx_bytes")
    private long lastMobileRxBytes;
    @SerializedName("last_mobile_tx_bytes")
    private long lastMobileTxBytes;

    private final Object lock = new Object();

    public TrafficHistory() {
        super();
        lastUpdate = 0;
        lastTotalRxBytes = 0;
        lastTotalTxBytes = 0;
        lastMobileRxBytes = 0;
        lastMobileTxBytes = 0;
    }

    /**
     * Day D of year Y becomes Y*1000+D; since D is at most 366, keys never collide and sort in
     * date order in the TreeMap.
     */
    private int toKey(DateTime date) {
        return date.getYear() * 1000 + date.getDayOfYear();
    }

    /**
     * Return the @see TrafficInfo for a specified date
     *
     * @param date the date
     * @return an instance of @see TrafficInfo
     */
    private TrafficInfo getInfo(DateTime date) {
        int key = toKey(date);
        synchronized (lock) {
            try {
                TrafficInfo info = this.get(key);
                if (info != null) {
                    return info;
                }
            } catch (Exception e) {
                // If the stored keys are not Integers, the TreeMap comparison throws, so the key
                // is tried again as its decimal string.
                try {
                    TrafficInfo legacyInfo = get(Integer.toString(key));
                    if (legacyInfo != null) {
                        return legacyInfo;
                    }
                } catch (Exception ignored) {
                    AppLog.warning(TAG, "Unable to fetch traffic info" + e.getMessage());
                }
            }
        }
        // A missing day yields a new TrafficInfo that is not in the map; sample puts it in.
        return new TrafficInfo();
    }

    private void sample(boolean includeMobile) {
        long update = System.currentTimeMillis();
        // If the last update happened before the last boot, reset counters
        long lastBoot = update - SystemClock.elapsedRealtime();
        if (this.lastUpdate < lastBoot) {
            lastTotalRxBytes = 0;
            lastTotalTxBytes = 0;
            lastMobileRxBytes = 0;
            lastMobileTxBytes = 0;
        }
        // The reset above runs first, so it applies even when this sample is skipped.
        if (update - this.lastUpdate < 1000) {
            // Slow refresh at minimum 1 sec
            return;
        }
        this.lastUpdate = update;
        DateTime now = new DateTime();
        TrafficInfo lastHour = getInfo(now);
        long total_rx = TrafficStats.getTotalRxBytes();
        long total_tx = TrafficStats.getTotalTxBytes();
        long mobile_rx = TrafficStats.getMobileRxBytes();
        long mobile_tx = TrafficStats.getMobileTxBytes();
        // Updates the traffic over the last sessions
        if (this.lastTotalRxBytes > 0 && this.lastTotalTxBytes > 0) {
            lastHour.addTotalTraffic(total_rx - this.lastTotalRxBytes,
                    total_tx - this.lastTotalTxBytes);
        }
        // Mobile baselines change only while includeMobile holds and both mobile counters are
        // positive.
        if (includeMobile && mobile_rx > 0 && mobile_tx > 0) {
            if (this.lastMobileTxBytes > 0 && this.lastMobileRxBytes > 0) {
                lastHour.addMobileTraffic(mobile_rx - this.lastMobileRxBytes,
                        mobile_tx - this.lastMobileTxBytes);
            }
            this.lastMobileRxBytes = mobile_rx;
            this.lastMobileTxBytes = mobile_tx;
        }
        lastHour.updateStats();
        lastHour.updateSummary();

        this.lastTotalRxBytes = total_rx;
        this.lastTotalTxBytes = total_tx;

        synchronized (lock) {
            try {
                this.put(toKey(now), lastHour);
            } catch (Exception e) {
                AppLog.warning(TAG, "Unable to add traffic info" + e.getMessage());
            }
        }
    }

    /**
     * Return the aggregated history of a range of dates
     * @param rangeFrom start date
     * @param rangeTo end date
     * @return the aggregated history
     */
    public TrafficInfo getTotal(DateTime rangeFrom, DateTime rangeTo) {
        TrafficInfo info = new TrafficInfo();
        // The range is half-open: from day d to day d+3 sums d, d+1 and d+2, and an empty range
        // returns an empty TrafficInfo.
        while (rangeFrom.isBefore(rangeTo)) {
            info.add(getInfo(rangeFrom));
            rangeFrom = rangeFrom.plusDays(1);
        }
        return info;
    }

    public boolean refresh(@NonNull Context context) {
        // Locking on the object keeps two samples from interleaving their baseline updates.
        synchronized (this) {
            sample(ContextExtensionsKt.isMobileDataConnected(context));
        }
        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("TrafficInfo: %s entries", this.size());
    }
}
