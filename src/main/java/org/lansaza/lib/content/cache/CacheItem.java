/*
 * Counts how many callers hold a cached value and postpones recycling it until that count drops to
 * zero. Callers pair acquire with release; a recycle requested while the count is above zero is
 * recorded as pending and then run by the release that brings the count down. All three methods
 * lock on the item itself, so counting and recycling do not interleave.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.lansaza.lib.AppLog;

public abstract class CacheItem<OutputType> {

    private final static String TAG = AppLog.tagFor(CacheItem.class);
    private boolean loaded = false;
    private boolean pendingRelease = false;
    /**
     * Number of acquire calls not yet matched by release.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    private long creationTime = System.currentTimeMillis();

    CacheItem() {
    }

    /**
     * MemoryCacheManager puts entries returning true in its main cache and all others in its
     * smaller fallback cache.
     */
    public boolean isCacheable() {
        return true;
    }

    public abstract int sizeBytes();

    public long getCreationTime() {
        return creationTime;
    }

    @Nullable
    public abstract OutputType getValue();

    // True once recycle() has reported the held value as released
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Every call must be matched by one release, or a pending recycle is never run.
     */
    public OutputType acquire() {
        synchronized (this) {
            refCount.incrementAndGet();
            return getValue();
        }
    }

    protected abstract boolean recycle();

    // Recycling is postponed while the value is still referenced
    public final synchronized void tryRecycle() {
        // Example: after two acquires the count is 2, so an eviction only flags the item and the
        // second release later runs the recycle.
        if (refCount.get() > 0) {
            pendingRelease = true;
            return;
        }
        if (!isLoaded()) {
            // Subclasses whose recycle returns false stay unloaded, so each later call runs
            // recycle again.
            loaded = recycle();
        }
    }

    /**
     * Re-entering tryRecycle here takes the same monitor it already holds, so the nested call runs
     * inside this lock.
     */
    public void release() {
        synchronized (this) {
            if (refCount.decrementAndGet() <= 0 && pendingRelease) {
                pendingRelease = false;
                tryRecycle();
                // Resets the counter to zero after a postponed recycle has been attempted.
                refCount.set(0);
            }
        }
    }
}
