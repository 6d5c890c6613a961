/*
 * Implements KVDao on top of a content provider reached through the app's ContentResolver, and
 * every method switches to the IO dispatcher first. Entries are written with insert and read with
 * query, where query parameters such as module, latest, name and n pick the rows, while LRU
 * records use an extra lru path under the same base URI. Each cursor is mapped column by column
 * into KVEntry or KVLru and is closed by use.
 */
package org.lansaza.kvdb

import android.content.ContentValues
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentProviderKvStore(private val context: Context, override val module: String) : KVDao {

    /**
     * The module column always comes from this store's own module, so every row written here is
     * tagged with the module it was opened for; the URI returned by insert is ignored.
     */
    override suspend fun setValue(name: String, value: String, ts: Long): Unit = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put("module", module)
            put("name", name)
            put("value", value)
            put("ts", ts)
        }
        context.contentResolver.insert(KVContentUri.buildBaseUri(context), values)
    }


    /**
     * latest is sent as the text true or false; which rows that selects is left to the provider.
     */
    override suspend fun getEntries(latest: Boolean): List<KVEntry> = withContext(Dispatchers.IO) {
        val uri = KVContentUri.buildBaseUri(context).buildUpon()
            .appendQueryParameter("module", module)
            .appendQueryParameter("latest", latest.toString())
            .build()
        // A null cursor from query gives an empty list instead of an error.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val list = mutableListOf<KVEntry>()
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws when the provider leaves out a column, so a missing
                // module, name, value or ts column fails the whole read rather than one row.
                val module = cursor.getString(cursor.getColumnIndexOrThrow("module"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                val ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"))
                list.add(KVEntry(module, name, value, ts))
            }
            list
        } ?: emptyList()
    }

    override suspend fun getEntry(name: String): KVEntry? = withContext(Dispatchers.IO) {
        val uri = KVContentUri.buildBaseUri(context).buildUpon()
            .appendQueryParameter("module", module)
            .appendQueryParameter("name", name)
            .build()
        // A null cursor makes the whole expression null, the same result as an empty cursor.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val module = cursor.getString(cursor.getColumnIndexOrThrow("module"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                val ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"))
                KVEntry(module, name, value, ts)
            } else {
                null
            }
        }
    }

    /**
     * The module parameter shadows the store's own module, so this can read the LRU record of any
     * module, not just this one.
     */
    override suspend fun getLruEntry(module: String): KVLru? = withContext(Dispatchers.IO) {
        val uri = KVContentUri.buildBaseUri(context).buildUpon()
            .appendPath("lru")
            .appendQueryParameter("module", module)
            .build()
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val daySinceEpoch = cursor.getInt(cursor.getColumnIndexOrThrow("day_since_epoch"))
                KVLru(module, daySinceEpoch)
            } else {
                null
            }
        }
    }

    /**
     * n is passed to the provider as text; how many rows come back and in what order is decided
     * there.
     */
    override suspend fun getRecentEntries(name: String, n: Int): List<KVEntry> = withContext(
        Dispatchers.IO) {
        val uri = KVContentUri.buildBaseUri(context).buildUpon()
            .appendQueryParameter("module", module)
            .appendQueryParameter("name", name)
            .appendQueryParameter("n", n.toString())
            .build()
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val list = mutableListOf<KVEntry>()
            while (cursor.moveToNext()) {
                val module = cursor.getString(cursor.getColumnIndexOrThrow("module"))
                val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                val ts = cursor.getLong(cursor.getColumnIndexOrThrow("ts"))
                list.add(KVEntry(module, name, value, ts))
            }
            list
        } ?: emptyList()
    }


    /**
     * Uses the module inside lru, not this store's module, so it may write another module's
     * record.
     */
    override suspend fun saveLruEntry(lru: KVLru): Unit = withContext(Dispatchers.IO) {
        val uri = KVContentUri.buildBaseUri(context).buildUpon()
            .appendPath("lru")
            .build()
        val values = ContentValues().apply {
            put("module", lru.module)
            put("day_since_epoch", lru.daySinceEpoch)
        }
        context.contentResolver.insert(uri, values)
    }


}
