package org.lansaza.kvdb;

import androidx.room.N_2;
import androidx.room.g0_2;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Room DAO for kv_lru, which holds a day number per module. The kv_entries trim orders modules by
 * this number.
 */
@androidx.room.n_2
public interface LruDao {
    @g0_2("SELECT * FROM kv_lru")
    @Nullable
    Object getAll(@NotNull Continuation<? super List<KVLru>> continuation);

    /**
     * Resolves to null when the module has no row.
     */
    @g0_2("SELECT day_since_epoch FROM kv_lru WHERE module = :module")
    @Nullable
    Object getDaySinceEpoch(@NotNull String module, @NotNull Continuation<? super Integer> continuation);

    @N_2(onConflict = 1)
    @Nullable
    Object insert(@NotNull KVLru lru, @NotNull Continuation<? super Unit> continuation);
}
