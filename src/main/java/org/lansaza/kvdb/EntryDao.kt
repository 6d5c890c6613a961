/*
 * Keeps a timestamped history of values per module and name in kv_entries. Writes go through
 * insertAndTrim, so each name keeps a bounded number of versions, and trimTo caps the whole table
 * by picking rows first by the module's day_since_epoch in kv_lru and then by age. Reads return
 * the newest version first.
 */
package org.lansaza.kvdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Room DAO for kv_entries: timestamped values of the global variables of a module (a preset).
 * The queries are run by KvEntryDaoImpl.
 */
@Dao
interface EntryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: KVEntry)

    /**
     * Inserts and keeps only the newest [maxEntries] rows of the entry's name.
     */
    @Transaction
    suspend fun insertAndTrim(entry: KVEntry, maxEntries: Int) {
        // Inserting before counting makes the new row part of the count: with maxEntries 5 and 7
        // rows afterwards, the 2 oldest rows are deleted.
        insert(entry)
        val count = countForName(entry.module, entry.name) ?: 0
        if (count > maxEntries) {
            deleteOldestEntries(entry.module, entry.name, count - maxEntries)
        }
    }

    /**
     * Keeps at most [maxTotal] rows, dropping first the oldest rows of the least recently used
     * modules.
     */
    @Transaction
    suspend fun trimTo(maxTotal: Int) {
        // With maxTotal 1000 and 1200 rows, 200 rows are deleted in one statement.
        val count = count() ?: 0
        if (count > maxTotal) {
            deleteOldestRows(count - maxTotal)
        }
    }

    @Query("SELECT * FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts DESC LIMIT 1")
    suspend fun getLatest(module: String, name: String): KVEntry?

    @Query("SELECT * FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts DESC LIMIT :limit")
    suspend fun getRecent(module: String, name: String, limit: Int): List<KVEntry>

    @Query("SELECT * FROM kv_entries WHERE module = :module ORDER BY name ASC, ts DESC")
    suspend fun getAllByModule(module: String): List<KVEntry>

    /**
     * If two rows of a name share the newest ts, both are returned.
     */
    @Query("SELECT kv.* FROM kv_entries AS kv INNER JOIN (SELECT module, name, MAX(ts) AS maxTs FROM kv_entries WHERE module = :module GROUP BY name) AS grouped ON kv.module = grouped.module AND kv.name = grouped.name AND kv.ts = grouped.maxTs")
    suspend fun getLatestPerName(module: String): List<KVEntry>

    @Query("SELECT COUNT(*) FROM kv_entries WHERE module = :module AND name = :name")
    suspend fun countForName(module: String, name: String): Int?

    @Query("SELECT COUNT(*) FROM kv_entries")
    suspend fun count(): Int?

    @Query("DELETE FROM kv_entries WHERE module = :module AND name = :name AND ts IN (SELECT ts FROM kv_entries WHERE module = :module AND name = :name ORDER BY ts ASC LIMIT :limit)")
    suspend fun deleteOldestEntries(module: String, name: String, limit: Int)

    /**
     * The inner join lets only rows whose module has a kv_lru row be picked. The lowest
     * day_since_epoch goes first, and the oldest ts goes first within it.
     */
    @Query("DELETE FROM kv_entries WHERE (module, name, ts) IN (SELECT kv.module, kv.name, kv.ts FROM kv_entries kv JOIN kv_lru lru ON kv.module = lru.module ORDER BY lru.day_since_epoch ASC, kv.ts ASC LIMIT :rowsToDelete)")
    suspend fun deleteOldestRows(rowsToDelete: Int)
}
