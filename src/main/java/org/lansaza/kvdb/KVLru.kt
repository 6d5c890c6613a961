/*
 * Keeps one day number per module, and a new row for the same module replaces the key.
 */
package org.lansaza.kvdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "kv_lru")
data class KVLru(
    @PrimaryKey
    val module: String,
    @ColumnInfo(name = "day_since_epoch")
    val daySinceEpoch: Int = (System.currentTimeMillis() / 86400000).toInt()
)
