/*
 * Keeps cache entries in two byte-bounded LRU caches held by one process-wide instance. Entries
 * that report themselves cacheable go to a main cache sized from device RAM and screen size; the
 * rest go to a fixed 5 MB fallback. Lookups try the main cache first, and entries pushed out by
 * eviction or replacement are handed to tryRecycle so values still in use are released later.
 */
package org.lansaza.lib.content.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.utils.DisplayUtils;

public class MemoryCacheManager {

    private final static String TAG = AppLog.tagFor(MemoryCacheManager.class);
    /**
     * Created lazily by getInstance under the class lock; the Context from the first call sizes
     * the main cache for the life of the process.
     */
    private static MemoryCacheManager mInstance;

    private final EntryLruCache mainCache;
    private final EntryLruCache fallbackCache;

    private MemoryCacheManager(@NonNull Context context) {
        int mainSize = computeCacheSize(context);
        this.mainCache = new EntryLruCache(mainSize);

        // Holds the entries that report themselves as not cacheable
        int fallbackSize = 1024 * 1024 * 5;
        // Both caches count sizes in bytes through EntryLruCache.sizeOf.
        this.fallbackCache = new EntryLruCache(fallbackSize);
    }

    /**
     * Returns the main cache size in bytes. Example: with 3 GB RAM on a normal build the
     * calculator is set to 0.4 screens and a 0.2-screen pool; on a 1080 by 1920 screen the floor
     * is 1080 × 1920 × 3 × 4 = 24,883,200 bytes, halved to 12,441,600 on a low-memory device.
     */
    private static int computeCacheSize(@NonNull Context context) {
        long totalRam;
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalRam = memoryInfo.totalMem / 1024 / 1024;
        } catch (Exception e) {
            AppLog.warning(TAG, "Unable to get total RAM, using default value: " + e.getMessage());
            totalRam = 2048;
        }

        // RAM below 2 GB, or an unreadable value, is treated as 2 GB, so the first tier below
        // applies only at exactly 2 GB after this clamp.
        if (totalRam < 2048) {
            totalRam = 2048;
        }

        float poolScreens;
        float screenPercent;
        if (totalRam <= 2 * 1024) {
            screenPercent = 0.3f;
            poolScreens = 0.15f;
        } else if (totalRam <= 4 * 1024) {
            screenPercent = 0.4f;
            poolScreens = 0.2f;
        } else {
            screenPercent = 0.5f;
            poolScreens = 0.25f;
        }

        // Low-memory builds scale both factors to a third, e.g. 0.4 becomes 0.132.
        if (BuildEnv.isLowMemoryBuild()) {
            screenPercent *= 0.33f;
            poolScreens *= 0.33f;
        }
        final MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setBitmapPoolScreens(poolScreens)
                .setMemoryCacheScreens(screenPercent)
                .build();

        // Glide's calculator turns the screen factors into a byte count for its memory cache,
        // which becomes the starting size here.
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int minMemoryCacheSize = 1024 * 1024 * 10;

        if (!BuildEnv.isLowMemoryBuild()) {
            final Point screen = DisplayUtils.getScreenPoint(context);
            final int screensBytes = screen.x * screen.y * 3 * 4;
            if (BuildEnv.isLowMemoryDevice(context)) {
                defaultMemoryCacheSize = Math.max(defaultMemoryCacheSize, screensBytes / 2);
            } else {
                defaultMemoryCacheSize = Math.max(defaultMemoryCacheSize, screensBytes);
            }
        } else {
            // Low-memory builds skip the screen-based floor and use a 10 MB floor instead.
            defaultMemoryCacheSize = Math.max(defaultMemoryCacheSize, minMemoryCacheSize);
        }

        // The logged figure is whole megabytes, truncated by integer division.
        AppLog.infoArgs(TAG, "Creating memory cache: %dMB", defaultMemoryCacheSize / (1024 * 1024));
        return defaultMemoryCacheSize;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Later calls ignore their Context and return the instance built on the first call.
     */
    public static MemoryCacheManager getInstance(@NonNull Context context) {
        synchronized (MemoryCacheManager.class) {
            if (mInstance == null) {
                mInstance = new MemoryCacheManager(context);
            }
            return mInstance;
        }
    }

    /**
     * evictAll removes entries as evictions, so each one passes through entryRemoved and is
     * offered for recycling.
     */
    public void clearAll() {
        AppLog.info(TAG, "Cleaning all memory caches");
        try {
            mainCache.evictAll();
            fallbackCache.evictAll();
        } catch (Exception e) {
            AppLog.info(TAG, "Unable to evict cache: " + e.getMessage());
        }
    }

    /**
     * A key present in both caches returns the main cache's entry.
     */
    @Nullable
    public CacheEntry get(@NonNull String key) {
        CacheEntry entry = mainCache.get(key);
        if (entry != null) {
            return entry;
        }
        return fallbackCache.get(key);
    }

    /**
     * Putting under an existing key replaces the old entry, which entryRemoved then offers for
     * recycling.
     */
    public void put(@NonNull String key, @NonNull CacheEntry entry) {
        if (entry.isCacheable()) {
            mainCache.put(key, entry);
        } else {
            fallbackCache.put(key, entry);
        }
    }

    /**
     * Empties only the main cache; entries in the fallback cache are kept.
     */
    public void trimToMinimum() {
        AppLog.info(TAG, "Trimming cache to minimum");
        try {
            mainCache.evictAll();
        } catch (Exception e) {
            AppLog.info(TAG, "Unable to evict cache: " + e.getMessage());
        }
    }

    /**
     * LruCache whose limit and sizes are in bytes, and which offers removed entries for recycling.
     */
    private static class EntryLruCache extends LruCache<String, CacheEntry> {

        private EntryLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Each entry's size must stay the same while it is cached, because the cache subtracts
         * this same value when the entry leaves.
         */
        @Override
        protected int sizeOf(String key, CacheEntry value) {
            return value.sizeBytes();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Runs on eviction or replacement but not on a plain remove, and skips entries already
            // loaded; tryRecycle still waits if callers hold the value.
            if ((evicted || newValue != null) && oldValue != null && !oldValue.isLoaded()) {
                MemoryCacheManager.getTag();
                size();
                maxSize();
                oldValue.tryRecycle();
            }
        }
    }
}
