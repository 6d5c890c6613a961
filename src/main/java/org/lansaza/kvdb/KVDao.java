/*
 * Declares the suspending operations of a module-scoped key-value store. Each method takes a
 * Kotlin Continuation and returns Object, following the Kotlin suspend convention, so Java callers
 * must supply and drive the continuation themselves. setValue$default and DefaultImpls.setValue
 * let callers omit the timestamp through a bit mask, substituting the current time before
 * delegating to setValue.
 */
package org.lansaza.kvdb;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KVDao {
    @NotNull
    public String getModule();

    @Nullable
    public Object setValue(@NotNull String name, @NotNull String value, long timestamp, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    public Object getEntries(boolean latestOnly, @NotNull Continuation<? super List<KVEntry>> continuation);

    @Nullable
    public Object getRecentEntries(@NotNull String name, int limit, @NotNull Continuation<? super List<KVEntry>> continuation);

    @Nullable
    public Object getEntry(@NotNull String name, @NotNull Continuation<? super KVEntry> continuation);

    @Nullable
    public Object saveLruEntry(@NotNull KVLru lru, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    public Object getLruEntry(@NotNull String module, @NotNull Continuation<? super KVLru> continuation);

    static Object setValue$default(KVDao dao, String name, String value, long timestamp, Continuation continuation, int mask, Object marker) {
        // A non-null marker means a super call, which this default-argument path rejects with
        // UnsupportedOperationException before touching the mask.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setValue");
        }
        // Bit 4 of the mask means the timestamp was omitted, so the current time is used
        if ((mask & 4) != 0) {
            timestamp = System.currentTimeMillis();
        }
        // Example: mask 4 with timestamp 0 stores the value at System.currentTimeMillis(), while
        // mask 0 keeps the caller's timestamp as given.
        return dao.setValue(name, value, timestamp, continuation);
    }

    public static final class DefaultImpls {
        public static Object setValue(KVDao dao, String name, String value, long timestamp, Continuation continuation, int mask, Object marker) {
            // Forwards every argument, mask and marker included, to setValue$default, so the same
            // timestamp defaulting applies.
            return KVDao.setValue$default(dao, name, value, timestamp, continuation, mask, marker);
        }
    }
}
