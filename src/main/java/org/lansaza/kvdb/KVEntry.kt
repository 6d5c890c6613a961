/*
 * Stores many values per module and name, told apart by timestamp.
 */
package org.lansaza.kvdb

import androidx.room.Entity

@Entity(
    tableName = "kv_entries",
    primaryKeys = ["module", "name", "ts"]
)
data class KVEntry(
    val module: String,
    val name: String,
    val value: String,
    val ts: Long = System.currentTimeMillis()
)
