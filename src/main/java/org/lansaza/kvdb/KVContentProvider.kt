/*
 * Serves a module-scoped key-value store and a per-module day record to other components through
 * the content-provider interface. Query and insert choose their table by the URI's last path
 * segment: "lru" selects the day record and anything else selects timestamped entries. The two
 * data-access objects are fetched once in onCreate and used by every later call. Each database
 * call runs inside runBlocking, so the caller's thread waits for it. Delete and update always
 * throw.
 */
package org.lansaza.kvdb

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking

class KVContentProvider : ContentProvider() {
    
    /**
     * Assigned only in onCreate when a context exists; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var kvEntryDao: EntryDao
    private lateinit var kvLruDao: LruDao
    
    override fun onCreate(): Boolean {
        val context = context
        if (context != null) {
            val appContext = context.applicationContext
            // The system creates providers itself, so dependencies come from the application-level
            // Hilt entry point instead of injection.
            val entryPoint = EntryPointAccessors.fromApplication(appContext, KvEntryPoint::class.java)
            kvEntryDao = entryPoint.entryDao()
            kvLruDao = entryPoint.lruDao()
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // A URI with no path segments yields a null cursor rather than an empty one.
        val lastPathSegment = uri.lastPathSegment ?: return null
        return when (lastPathSegment) {
            "lru" -> queryLru(uri)
            else -> queryEntries(uri)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        values ?: return null
        val lastPathSegment = uri.lastPathSegment ?: return null
        
        return when (lastPathSegment) {
            "lru" -> insertLru(values)
            else -> insertEntry(values)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Delete not supported")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Update not supported")
    }

    override fun getType(uri: Uri): String? = null

    /**
     * Needs a "module" query parameter. Without "name" it returns all of the module's entries, or
     * the latest per name when "latest" parses as true. With "name" it returns the latest entry or
     * the n most recent.
     */
    private fun queryEntries(uri: Uri): Cursor? {
        val module = uri.getQueryParameter("module") ?: return null
        val name = uri.getQueryParameter("name")
        
        // This column order must match the array order in addRow below.
        val cursor = MatrixCursor(arrayOf("module", "name", "value", "ts"))
        
        runBlocking {
            val entries = when {
                name == null -> {
                    val latest = uri.getQueryParameter("latest") ?: "false"
                    // toBoolean is true only for "true" in any letter case, so "latest=TRUE"
                    // selects the per-name query and "latest=1" selects all entries.
                    if (latest.toBoolean()) {
                        kvEntryDao.getLatestPerName(module)
                    } else {
                        kvEntryDao.getAllByModule(module)
                    }
                }
                else -> {
                    // A missing or non-numeric "n" means a single entry
                    val n = uri.getQueryParameter("n")?.toIntOrNull() ?: 1
                    // listOfNotNull turns a missing entry into an empty cursor instead of a null
                    // row.
                    if (n == 1) {
                        listOfNotNull(kvEntryDao.getLatest(module, name))
                    } else {
                        kvEntryDao.getRecent(module, name, n)
                    }
                }
            }
            
            entries.forEach { entry ->
                cursor.addRow(arrayOf(entry.module, entry.name, entry.value, entry.ts))
            }
        }
        
        return cursor
    }

    /**
     * Returns at most one row; a module with no stored day gives an empty cursor.
     */
    private fun queryLru(uri: Uri): Cursor? {
        val module = uri.getQueryParameter("module") ?: return null
        val cursor = MatrixCursor(arrayOf("module", "day_since_epoch"))
        
        runBlocking {
            val daySinceEpoch = kvLruDao.getDaySinceEpoch(module)
            if (daySinceEpoch != null) {
                cursor.addRow(arrayOf(module, daySinceEpoch))
            }
        }
        
        return cursor
    }

    /**
     * Module, name and value are required, and a missing one returns null without writing.
     */
    private fun insertEntry(values: ContentValues): Uri? {
        val module = values.getAsString(KVContentUri.MODULE_COLUMN) ?: return null
        val name = values.getAsString(KVContentUri.NAME_COLUMN) ?: return null
        val value = values.getAsString(KVContentUri.VALUE_COLUMN) ?: return null
        // getAsLong gives null for an absent or unconvertible value, so ts falls back to the
        // current time in milliseconds.
        val ts = values.getAsLong(KVContentUri.TS_COLUMN) ?: System.currentTimeMillis()
        
        val entry = KVEntry(module, name, value, ts)
        
        runBlocking {
            kvEntryDao.insert(entry)
        }
        
        // The returned URI ends in "module:name:ts", for example "app:k:1700" for module "app",
        // name "k" and ts 1700. The !! throws if the provider has no context.
        return Uri.withAppendedPath(KVContentUri.buildBaseUri(context!!), "$module:$name:$ts")
    }

    private fun insertLru(values: ContentValues): Uri? {
        // These literal keys equal MODULE_COLUMN and DAY_SINCE_EPOCH_COLUMN.
        val module = values.getAsString("module") ?: return null
        val daySinceEpoch = values.getAsInteger("day_since_epoch") ?: return null
        
        val lru = KVLru(module, daySinceEpoch)
        
        runBlocking {
            kvLruDao.insert(lru)
        }
        
        return Uri.withAppendedPath(KVContentUri.buildBaseUri(context!!), "lru/$module")
    }
}
