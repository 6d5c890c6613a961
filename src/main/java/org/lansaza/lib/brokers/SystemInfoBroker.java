/*
 * Serves CPU, memory and file system figures, each refreshed at most once per 2666 ms window. The
 * getters compare the current time with the holder's last update and refresh only when more than
 * 2666 ms have passed. A holder's last update starts at 0, so it is refreshed on first use. CPU
 * figures are read from CpuStats and memory is read from ActivityManager into one reused
 * MemoryInfo. File system stats are kept per path.
 */
package org.lansaza.lib.brokers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.util.HashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.CpuStats;

public class SystemInfoBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(SystemInfoBroker.class);

    private final CpuInfo mCpuInfo = new CpuInfo();
    private final MemoryStats mMemInfo = new MemoryStats();
    /**
     * Holds one FsStats per path, created on first request and never removed, in a plain HashMap
     * without locking.
     */
    private final HashMap<String, FsStats> mFsStats = new HashMap<>();

    SystemInfoBroker(BrokerManager root) {
        super(root);
        onEnabledChanged(isManagerActive());
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onEnabledChanged(boolean enabled) {

    }

    public CpuInfo getCpuInfo() {
        // For example, a last update 1000 ms ago returns the held object as is, while 3000 ms ago
        // triggers a refresh.
        if (System.currentTimeMillis() - mCpuInfo.getLastUpdate() > 2666) {
            mCpuInfo.refresh();
        }
        return mCpuInfo;
    }

    public FsStats getFsInfo(String path) {
        // A new FsStats has a last update of 0, so it is always refreshed just below.
        if (!mFsStats.containsKey(path)) {
            mFsStats.put(path, new FsStats());
        }
        FsStats stats = mFsStats.get(path);
        if (System.currentTimeMillis() - stats.getLastUpdate() > 2666) {
            stats.refresh(path);
        }
        return stats;
    }

    public MemoryStats getMemInfo() {
        if (System.currentTimeMillis() - mMemInfo.getLastUpdate() > 2666) {
            mMemInfo.refresh(getContext());
        }
        return mMemInfo;
    }

    public static class CpuInfo {

        private long mLastUpdate = 0;

        long getLastUpdate() {
            return mLastUpdate;
        }

        void refresh() {
            refreshCpuStats();
        }

        /**
         * Update CPU stats
         */
        private void refreshCpuStats() {
            mLastUpdate = System.currentTimeMillis();
            CpuStats.updateCpuStats();
        }

        /**
         * @return the current CPU frequency
         */
        public int getCurrentFrequency() {
            // Reads core 0 only; the min and max getters below do the same.
            return CpuStats.getCurrentFrequency(0);
        }

        /**
         * @return the max CPU frequency
         */
        public int getMaxFrequency() {
            return CpuStats.getMaxFrequency(0);
        }

        /**
         * @return the min CPU frequency
         */
        public int getMinFrequency() {
            return CpuStats.getMinFrequency(0);
        }

        public int getCoreCount() {
            return CpuStats.getCoreCount();
        }

        public int getLoad() {
            return CpuStats.getSystemPercent();
        }

        public int getUsage() {
            return CpuStats.getUserPercent();
        }

    }

    public static class MemoryStats {

        /**
         * Reused across refreshes because getMemoryInfo fills it in place. Before the first
         * refresh its fields are zero.
         */
        ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
        private long mLastUpdate = 0;

        long getLastUpdate() {
            return mLastUpdate;
        }

        void refresh(Context context) {
            refreshMemInfo(context);
        }

        /**
         * Update memory stats
         */
        private void refreshMemInfo(Context context) {
            mLastUpdate = System.currentTimeMillis();

            // If ActivityManager is unavailable, the previous figures remain while the timestamp
            // still advances.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(mMemoryInfo);
            }
        }


        /**
         * Get the available memory in MB
         *
         * @return Free RAM size in MB
         */
        public int getAvailableMb() {
            // Bytes become MB through two divisions by 1024, so 3221225472 bytes gives 3072.
            return (int) (mMemoryInfo.availMem / 1024 / 1024);
        }

        /**
         * Get the used memory in MB
         *
         * @return Used RAM size in MB
         */
        public int getUsedMb() {
            // Used is total minus available, in the same MB units.
            return (int) ((mMemoryInfo.totalMem - mMemoryInfo.availMem) / 1024 / 1024);
        }

        /**
         * Get the total memory in MB
         *
         * @return Total RAM size in MB
         */
        public int getTotalMb() {
            return (int) (mMemoryInfo.totalMem / 1024 / 1024);
        }

    }

    public static class FsStats {

        private long mLastUpdate = 0;
        private StatFs mStatFs = null;

        long getLastUpdate() {
            return mLastUpdate;
        }

        void refresh(String path) {
            refreshFsInfo(path);
        }

        /**
         * Update file system stats
         *
         * @param path path of the file system
         */
        private void refreshFsInfo(String path) {
            // The time is stamped before the stat call, so a path that throws is not retried until
            // the window passes.
            mLastUpdate = System.currentTimeMillis();
            try {
                // The StatFs is created for the first path, and restat reuses it afterwards.
                if (mStatFs == null) {
                    mStatFs = new StatFs(path);
                } else {
                    mStatFs.restat(path);
                }
            } catch (IllegalArgumentException e) {
                AppLog.w(TAG, "Unable to update FS Info: " + e.getMessage());
            }
        }

        /**
         * Get free size in MB
         *
         * @return FS free size in MB
         */
        public long getAvailableMb() {
            // Returns zero until a StatFs has been built, for example when the first path failed.
            return mStatFs != null ? (mStatFs.getAvailableBytes() / 1024 / 1024) : 0;
        }

        /**
         * Get used size in MB
         *
         * @return FS used size in MB
         */
        public long getUsedMb() {
            return mStatFs != null ? ((mStatFs.getTotalBytes() - mStatFs.getAvailableBytes()) / 1024 / 1024) : 0;
        }

        /**
         * Get total size in MB
         *
         * @return FS total size in MB
         */
        public long getTotalMb() {
            return mStatFs != null ? (mStatFs.getTotalBytes() / 1024 / 1024) : 0;
        }

    }

}
