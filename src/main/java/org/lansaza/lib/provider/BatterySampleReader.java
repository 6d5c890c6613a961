/*
 * Static helpers that read and write battery samples through the stats content provider, using
 * URIs built by StatsContract.BatteryUri. Each read queries one URI, turns the first row into a
 * BatterySample and closes the cursor; any exception is logged and null is returned.
 * recordIfChanged links the two directions: it compares a fresh intent-based sample with the one
 * the plain battery URI returns, and inserts only when they differ.
 */
package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;

public class BatterySampleReader {

    private static final String TAG = AppLog.tagFor(BatterySampleReader.class);

    private BatterySampleReader() {
    }

    /**
     * A null cursor or an empty result gives null; otherwise only the first row is used. The
     * cursor is closed whether or not a row was found.
     */
    private static BatterySample readFirstSample(@Nullable Cursor cur) {
        BatterySample sample = null;
        if (cur != null) {
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                sample = new BatterySample(cur);
            }
            cur.close();
        }
        return sample;
    }

    @Nullable
    public static BatterySample getSampleAt(@NonNull Context c, @Nullable DateTime time) {
        ContentResolver resolver = c.getContentResolver();
        try {
            return readFirstSample(
                    resolver.query(StatsContract.BatteryUri.getBatteryUri(c, time),
                            null, null, null, null));
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to retrieve battery sample", e);
        }
        return null;
    }

    @Nullable
    public static BatterySample getSampleById(@NonNull Context c, long id) {
        ContentResolver resolver = c.getContentResolver();
        try {
            return readFirstSample(
                    resolver.query(StatsContract.BatteryUri.getLastBeforeUri(c, id),
                            null, null, null, null));
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to retrieve battery sample", e);
        }
        return null;
    }

    @Nullable
    public static BatterySample getLastStateSample(@NonNull Context c) {
        ContentResolver resolver = c.getContentResolver();
        try {
            return readFirstSample(
                    resolver.query(StatsContract.BatteryUri.getPrevStateUri(c),
                            null, null, null, null));
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to retrieve last state battery sample", e);
        }
        return null;
    }

    /**
     * Returns false for a null intent, an invalid new sample, or a sample equal to the last stored
     * one; a null last sample never counts as equal. Returns true once an insert has been
     * attempted, even if the insert threw and was only logged.
     */
    public static boolean recordIfChanged(@NonNull Context context, @Nullable Intent batteryChangeIntent) {
        if (batteryChangeIntent == null) {
            return false;
        }
        BatterySample lastSample = getSampleAt(context, null);
        BatterySample newSample = new BatterySample(batteryChangeIntent);
        if (!newSample.isValid() || newSample.equals(lastSample)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.insert(StatsContract.BatteryUri.getBatteryUri(context, null),
                    newSample.toContentValues());
        } catch (Exception e) {
            AppLog.warningWithThrowable(TAG, "Unable to insert a battery sample", e);
        }
        return true;
    }
}
