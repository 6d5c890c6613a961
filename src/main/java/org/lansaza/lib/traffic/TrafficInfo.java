package org.lansaza.lib.traffic;

import com.google.gson.annotations.SerializedName;

/**
 * Bytes received and sent over a period, in total and on mobile data
 */
public class TrafficInfo {
    @SerializedName("total_rx")
    private long totalRx;
    @SerializedName("total_tx")
    private long totalTx;
    @SerializedName("mobile_rx")
    private long mobileRx;
    @SerializedName("mobile_tx")
    private long mobileTx;
    @SerializedName("updated")
    private long updated;
    @SerializedName("total")
    private long total;

    public long getTotalRx() {
        return totalRx;
    }

    public long getTotalTx() {
        return totalTx;
    }

    public long getMobileRx() {
        return mobileRx;
    }

    public long getMobileTx() {
        return mobileTx;
    }

    public void addTotalTraffic(long rx, long tx) {
        totalRx += rx;
        totalTx += tx;
    }

    public void addMobileTraffic(long rx, long tx) {
        mobileRx += rx;
        mobileTx += tx;
    }

    /**
     * Adds the traffic of another period to this one
     */
    public void add(TrafficInfo info) {
        addTotalTraffic(info.totalRx, info.totalTx);
        addMobileTraffic(info.mobileRx, info.mobileTx);
        updateSummary();
    }

    /**
     * Marks the time of the last sample
     */
    public void updateStats() {
        updated = System.currentTimeMillis();
    }

    /**
     * Recomputes the total of received and sent bytes
     */
    public void updateSummary() {
        total = totalRx + totalTx;
    }
}
