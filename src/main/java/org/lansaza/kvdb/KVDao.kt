/*
 * Reads and writes the timestamped values of one module, and saves or looks up KVLru records.
 */
package org.lansaza.kvdb

/**
 * Key/value access to the global variables of one module.
 */
interface KVDao {
    val module: String

    /**
     * By default ts is the time of the call in epoch milliseconds. Callers may pass their own.
     */
    suspend fun setValue(name: String, value: String, ts: Long = System.currentTimeMillis())

    suspend fun getEntries(latest: Boolean): List<KVEntry>

    suspend fun getRecentEntries(name: String, n: Int): List<KVEntry>

    suspend fun getEntry(name: String): KVEntry?

    suspend fun saveLruEntry(lru: KVLru)

    suspend fun getLruEntry(module: String): KVLru?
}
