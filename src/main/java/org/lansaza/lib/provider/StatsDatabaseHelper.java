/*
 * Opens the stats.db SQLite database at version 1 and, on first creation, builds the battery table
 * with the column names from StatsContract.BatteryColumns.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;

class StatsDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = AppLog.tagFor(StatsDatabaseHelper.class);
    private static final int DATABASE_VERSION = 1;

    public StatsDatabaseHelper(@NonNull Context context) {
        super(context, "stats.db", null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database) {
        String tableName = "battery";
        // As INTEGER PRIMARY KEY, _id becomes the rowid, so inserting two samples with the same
        // millisecond timestamp fails.
        database.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, \n" +
            "battery_status INTEGER, \n" +
            "battery_plugged INTEGER, \n" +
            "battery_level INTEGER, \n" +
            "battery_volt INTEGER, \n" +
            "battery_temp INTEGER \n" +
            ")");
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
