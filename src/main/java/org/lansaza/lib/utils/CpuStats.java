/*
 * Samples processor load and per-core clock frequencies from sysfs and procfs files, and keeps
 * them in static fields that every caller shares. updateCpuStats is the only writer of the load
 * counters and the current frequencies, so the percent getters and getCurrentFrequency report the
 * last sample and return zero or stale values until it has run. Below Android O it records
 * cumulative counters from /proc/stat, and the getters turn the change between the last two
 * samples into percentages. From O on it stores ready-made percentages, estimated from where each
 * core's clock sits between its min and max. The core count and the min and max frequencies are
 * read once and cached.
 */
package org.lansaza.lib.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;

public class CpuStats {

    /**
     * -1 means not read yet. A count of 0 is stored but not reused, since getCoreCount returns
     * early only for values of 1 or more.
     */
    private static int coreCount = -1;

    // CPU stats
    private static long systemTime = 0;
    private static long userTime = 0;
    private static long idleTime = 0;
    /**
     * These hold the sample before the last one and are subtracted below Android O. They start at
     * 0, so percentages from the first sample cover all time since boot.
     */
    private static long prevSystemTime = 0;
    private static long prevUserTime = 0;
    private static long prevIdleTime = 0;

    // Frequencies
    private static int[] curFrequencies;
    private static int[] maxFrequencies;
    private static int[] minFrequencies;

    private static final String TAG = AppLog.tagFor(CpuStats.class);

    /**
     * The whole name must match with exactly one digit, so only cpu0 to cpu9 count, and siblings
     * such as cpufreq or cpuidle are excluded.
     */
    public static boolean isCpuDirectory(File pathname) {
        return Pattern.matches("cpu[0-9]", pathname.getName());
    }

    public static int getIdlePercent() {
        // From Android O on, updateCpuStats stores percentages in these fields, so each getter
        // returns its field directly.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            return (int) idleTime;
        } else {
            // Busy time is the change in system plus user time. With changes of system 10, user 30
            // and idle 60, this gives 100 - 40 = 60. Nice time is not part of the total.
            long delta = (systemTime - prevSystemTime + userTime - prevUserTime);
            return 100 - Math.round(100f / (getTotalTime() - getPrevTotalTime()) * delta);
        }
    }

    public static int getSystemPercent() {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            return (int) systemTime;
        } else {
            return Math.round(100f / (getTotalTime() - getPrevTotalTime()) * (systemTime - prevSystemTime));
        }
    }

    private static long getTotalTime() {
        return systemTime + userTime + idleTime;
    }

    public static int getUserPercent() {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            return (int) userTime;
        } else {
            return Math.round(100f / (getTotalTime() - getPrevTotalTime()) * (userTime - prevUserTime));
        }
    }

    public static int getCoreCount() {
        if (coreCount >= 1) {
            return coreCount;
        }
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirectoryFilter());
            // Return the number of cores (virtual CPU devices)
            return coreCount = files.length;
        } catch (Exception e) {
            // Reached when listing fails, for example when listFiles returns null and reading
            // files.length throws. The JVM's processor count is then cached instead.
            return coreCount = Runtime.getRuntime().availableProcessors();
        }
    }

    /**
     * Returns the value from the last updateCpuStats call. It is 0 for a core index at or above
     * the core count, and 0 before any update.
     */
    public static int getCurrentFrequency(int core) {
        if (core >= getCoreCount()) {
            return 0;
        }
        if (curFrequencies == null) {
            return 0;
        }

        return curFrequencies[core];
    }

    /**
     * On first use, the values for all cores are read at once and cached for the life of the
     * process. A core whose file cannot be read stays 0 in the cache.
     */
    public static int getMaxFrequency(int core) {
        int coreCount = getCoreCount();
        if (core >= coreCount) {
            return 0;
        }
        if (maxFrequencies == null) {
            int[] frequencies = new int[coreCount];
            for (int i = 0; i < coreCount; i++) {
                frequencies[i] = readMaxFrequency(i);
            }
            maxFrequencies = frequencies;
        }

        return maxFrequencies[core];
    }

    public static int getMinFrequency(int core) {
        int coreCount = getCoreCount();
        if (core >= coreCount) {
            return 0;
        }
        if (minFrequencies == null) {
            int[] frequencies = new int[coreCount];
            for (int i = 0; i < coreCount; i++) {
                frequencies[i] = readMinFrequency(i);
            }
            minFrequencies = frequencies;
        }

        return minFrequencies[core];
    }

    private static long getPrevTotalTime() {
        return prevSystemTime + prevUserTime + prevIdleTime;
    }

    /**
     * Parses the first line as an integer and divides it by 1000, so a sysfs value of 1800000 kHz
     * yields 1800. Any read or parse failure is logged and gives 0.
     */
    private static int readFrequencyKhz(String fileName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)), 1000)) {
            return Integer.parseInt(reader.readLine()) / 1000;
        } catch (Exception e) {
            AppLog.w(TAG, "Unable to read file: " + fileName, e);
        }
        return 0;
    }

    /**
     * Synchronized so that overlapping calls cannot interleave the shift of current counters into
     * the prev fields.
     */
    public synchronized static void updateCpuStats() {
        int coreCount = getCoreCount();

        // The array is sized on the first call and reused afterwards.
        if (curFrequencies == null) {
            curFrequencies = new int[coreCount];
        }
        for (int i = 0; i < coreCount; i++) {
            curFrequencies[i] = readCurrentFrequency(i);
        }

        if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            String line;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 8096)) {
                line = reader.readLine();
                // The first line reads "cpu user nice system idle ...". After splitting on runs of
                // spaces, index 1 is user, 3 is system and 4 is idle; nice at index 2 is skipped.
                String[] cpuInfoArray = line.split(" +");
                // The old current values move into prev before being overwritten, so the getters
                // can subtract the last two samples.
                prevSystemTime = systemTime;
                prevUserTime = userTime;
                prevIdleTime = idleTime;
                userTime = Long.parseLong(cpuInfoArray[1]);
                systemTime  = Long.parseLong(cpuInfoArray[3]);
                idleTime = Long.parseLong(cpuInfoArray[4]);
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to read /proc/stat: " + e.getMessage());
            }
        } else {
            float sysPercent = 0;
            for (int i = 0; i < coreCount; i ++) {
                // Running mean of each core's position between its min and max frequency, in
                // percent. Min 300, max 2100 and current 1200 give 50.
                // A core without a usable frequency range counts as 0.
                int range = getMaxFrequency(i) - getMinFrequency(i);
                float corePercent = range > 0 ? (100f / range) * (getCurrentFrequency(i) - getMinFrequency(i)) : 0;
                // Multiplying sysPercent by i gives back the sum of the earlier cores before this
                // one is added. Dividing by i+1 then yields the mean without a separate total.
                sysPercent = ((sysPercent * i) + corePercent) / (i + 1);
            }
            // The 0-100 mean is scaled down by 10 and user gets nine times that share, so system
            // plus user is roughly the mean. A mean of 57 gives system 5, user (int) 51.3 = 51 and
            // idle 44.
            sysPercent /= 10;
            systemTime = (int) sysPercent;
            userTime = (int) (9 * sysPercent);
            idleTime = Math.max(0, 100 - userTime - systemTime);
        }
    }

    private static int readCurrentFrequency(int core) {
        String curFreq = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq";
        return readFrequencyKhz(curFreq);
    }

    private static int readMaxFrequency(int core) {
        String maxFreq = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq";
        return readFrequencyKhz(maxFreq);
    }

    private static int readMinFrequency(int core) {
        String minFreq = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_min_freq";
        return readFrequencyKhz(minFreq);
    }
}
