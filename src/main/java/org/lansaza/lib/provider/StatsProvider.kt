/*
 * Serves a battery history table through Android's content provider interface. The matcher and
 * database helper are created in onCreate, and every later call depends on them. Inserts add one
 * battery row and then trim the table to the newest 5000 rows. Queries return single rows picked
 * by id order or by a change in plugged state. Updates throw and deletes do nothing.
 */
package org.lansaza.lib.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import org.lansaza.lib.AppLog

/**
 * A [ContentProvider] used to provide access to Stats information
 */
class StatsProvider : ContentProvider() {

    /**
     * Null until onCreate runs; the !! dereferences elsewhere throw if a method is called first.
     */
    private var uriMatcher: StatsUriMatcher? = null
    private var dbHelper: StatsDatabaseHelper? = null

    override fun onCreate(): Boolean {
        uriMatcher = StatsUriMatcher(context!!)
        dbHelper = StatsDatabaseHelper(context!!)
        return true
    }

    /**
     * Only the two battery codes have a MIME type; every other match, including no match, returns
     * null.
     */
    override fun getType(uri: Uri): String? {
        return when (uriMatcher!!.match(uri)) {
            StatsUriMatcher.CODE_BATTERY, StatsUriMatcher.CODE_BATTERY_ID ->
                "vnd.android.cursor.item/vnd.kustom.stats.battery"
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = dbHelper!!.writableDatabase

        when (uriMatcher!!.match(uri)) {
            // Only CODE_BATTERY accepts inserts. A failed insert throws before truncation runs.
            StatsUriMatcher.CODE_BATTERY -> db.insertOrThrow("battery", null, values)
            else -> throw IllegalArgumentException("Operation not supported")
        }
        // Runs after every successful insert, so the table stays at about 5000 rows; with 5001
        // rows the single oldest id is removed.
        truncateTable("battery", 5000)
        return StatsContract.BatteryUri.getBatteryUri(context!!, null)
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? {
        val db = dbHelper!!.readableDatabase
        // CODE_BATTERY_ID and CODE_LAST_BEFORE read the id from the second path segment and bind
        // it as an argument; a shorter path throws IndexOutOfBoundsException.
        return when (uriMatcher!!.match(uri)) {
        // Latest battery row
            StatsUriMatcher.CODE_BATTERY -> db.query(
                "battery",
                null,
                null,
                null,
                null,
                null,
                "_id DESC",
                "1",
            )
            // Row right before the given id
            StatsUriMatcher.CODE_BATTERY_ID -> db.query(
                "battery",
                null,
                "_id<?",
                arrayOf(uri.pathSegments[1]),
                null,
                null,
                "_id DESC",
                "1",
            )
            // Row right after the given id
            StatsUriMatcher.CODE_LAST_BEFORE -> db.query(
                "battery",
                null,
                "_id>?",
                arrayOf(uri.pathSegments[1]),
                null,
                null,
                "_id ASC",
                "1",
            )
            // Latest row whose plugged state differs from the latest row
            StatsUriMatcher.CODE_PREV_STATE -> {
                val cursor = db.query(
                    "battery",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id DESC",
                    "1",
                )
                cursor.use { current ->
                    if (current.moveToFirst()) {
                        // Picks the opposite plugged state of the latest row. A latest value of 0
                        // searches for battery_plugged > 0, and any other value (say 2) searches
                        // for battery_plugged = 0. This second cursor is returned open to the
                        // caller; only the first is closed by use.
                        db.query(
                            "battery",
                            null,
                            "battery_plugged " + if (current.getInt(current.getColumnIndex("battery_plugged")) == 0) "> 0" else "= 0",
                            null,
                            null,
                            null,
                            "_id DESC",
                            "1",
                        )
                    } else {
                        // An empty table gives null rather than an empty cursor.
                        null
                    }
                }
            }
            else -> null
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?,
    ): Int {
        throw IllegalArgumentException("Operation not supported")
    }

    /**
     * Ignores its arguments and reports zero deleted rows; only truncateTable removes data.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    private fun truncateTable(tableName: String, maxRows: Int) {
        require(maxRows >= 0)
        // In SQLite LIMIT -1 means no limit, so the subquery selects every id after skipping the
        // maxRows highest ones. Errors are logged, not thrown, so insert still returns its Uri.
        try {
            dbHelper!!.writableDatabase.delete(
                tableName,
                "_id IN ( SELECT _id FROM $tableName ORDER BY _id DESC  LIMIT -1 OFFSET $maxRows)",
                null,
            )
        } catch (e: java.lang.Exception) {
            AppLog.warningWithThrowable(TAG, "Unable to truncate DB", e)
        }
    }

    companion object {
        private val TAG = AppLog.tagFor(StatsProvider::class.java)
    }
}
