package org.lansaza.kvdb

/**
 * Blocking key/value access to the global variables of one module.
 */
interface BlockingStore {
    fun putString(key: String, value: String) {
        putWithTimestamp(key, value, System.currentTimeMillis())
    }

    fun putWithTimestamp(key: String, value: String, ts: Long)

    fun getAll(latest: Boolean): Map<String, String>

    fun getHistory(key: String, n: Int): Map<String, String>

    fun getValue(key: String): String?
}
