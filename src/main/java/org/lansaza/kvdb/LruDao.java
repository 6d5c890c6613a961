/*
 * Declares suspending access to kv_lru, which pairs each module with a day_since_epoch value; this
 * value sets the order in which EntryDao's runDeleteOldestRows deletes rows.
 */
package org.lansaza.kvdb;

import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@androidx.room.Dao
public interface LruDao {
    @Query("SELECT * FROM kv_lru")
    @Nullable
    Object getAll(@NotNull Continuation<? super List<KVLru>> continuation);

    /**
     * Completes with null when the module has no row.
     */
    @Query("SELECT day_since_epoch FROM kv_lru WHERE module = :module")
    @Nullable
    Object getDaySinceEpoch(@NotNull String module, @NotNull Continuation<? super Integer> continuation);

    /**
     * onConflict 1 is Room's REPLACE strategy, which matches the INSERT OR REPLACE statement in
     * LruDaoImpl.
     */
    @Insert(onConflict = 1)
    @Nullable
    Object insert(@NotNull KVLru lru, @NotNull Continuation<? super Unit> continuation);
}
