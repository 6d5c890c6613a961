/*
 * Holds one battery reading (status, level, plug state, temperature, voltage and a millisecond
 * timestamp) and converts it between a battery-changed Intent, a database Cursor row and
 * ContentValues for insertion. A sample comes from a supplied Intent, from the sticky broadcast
 * fetched through a Context, or from a cursor row. The cursor path reads the timestamp back from
 * the _id column, which is where toContentValues writes it. equals ignores time and temperature
 * and tolerates small voltage differences, so near-identical readings compare equal.
 */
package org.lansaza.lib.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.lansaza.lib.AppLog;

public class BatterySample {

    private static final String LOG_TAG = AppLog.tagFor(BatterySample.class);

    /**
     * Shared filter for the battery-changed broadcast; it is used only to fetch the sticky intent
     * in the Context constructor.
     */
    private static final IntentFilter BATTERY_CHANGED_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    /**
     * -1 marks status as unknown, and isValid rejects any sample whose status or level is still
     * negative.
     */
    @SerializedName("status")
    private int status = -1;
    @SerializedName("level")
    private int level = -1;
    @SerializedName("plugged")
    private int plugged = -1;
    @SerializedName("time")
    private long time = 0;
    @SerializedName("temp")
    private int temperature = -1;
    @SerializedName("voltage")
    private int voltage = -1;
    /**
     * Transient, and set only from an intent; samples built from a cursor, by the fallback path or
     * by the no-argument constructor keep 100.
     */
    private transient int scale = 100;

    /**
     * Only stamps the current time and leaves every reading at its unknown default, so isValid
     * returns false for such a sample.
     */
    protected BatterySample() {
        time = System.currentTimeMillis();
    }

    public BatterySample(@NonNull Intent intent) {
        updateFromIntent(intent);
    }

    public BatterySample(@NonNull Context context) {
        // A null receiver only returns the current sticky battery broadcast
        Intent intent = ContextCompat.registerReceiver(
            context,
            null,
            BATTERY_CHANGED_FILTER,
            ContextCompat.RECEIVER_EXPORTED);
        // No sticky broadcast: on Android P and newer the BatteryManager service is queried
        // instead, while older versions keep the defaults. In either case time stays 0.
        if (intent == null) {
            AppLog.warning(LOG_TAG, "Unable to get battery data from sticky intent");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                readFallbackBattery(context);
                return;
            }
            return;
        }
        updateFromIntent(intent);
    }

    protected BatterySample(@NonNull Cursor cursor) {
        // Scale is not stored in the table, so a sample rebuilt from a row always has scale 100.
        time = cursor.getLong(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_ID));
        status = cursor.getInt(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_STATUS));
        level = cursor.getInt(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_LEVEL));
        temperature = cursor.getInt(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_TEMP));
        voltage = cursor.getInt(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_VOLT));
        plugged = cursor.getInt(cursor.getColumnIndex(StatsContract.BatteryColumns.COLUMN_PLUGGED));
    }

    /**
     * Overwrites every reading and sets time to now. A missing status or level becomes -1, which
     * makes the sample invalid. A missing temperature, voltage or plug state becomes 0, and a
     * missing scale becomes 100.
     */
    private void updateFromIntent(@NonNull Intent intent) {
        time = System.currentTimeMillis();
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Fills only status and level that are still -1. plugged becomes 1 or 0 from isCharging, so it
     * carries no charger type. An exception is logged and keeps whatever values were already
     * assigned.
     */
    private void readFallbackBattery(@NonNull Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            try {
                if (level == -1) {
                    level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }
                if (status == -1) {
                    status = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
                }
                plugged = manager.isCharging() ? 1 : 0;
            } catch (Exception e) {
                AppLog.warning(LOG_TAG, "Unable to read battery data");
            }
        }
    }

    protected int getLevel() {
        return this.level;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Compares level, status and plug state exactly, and voltage only within 99 units. For
     * example, 4200 and 4290 match but 4200 and 4300 do not. A null argument fails instanceof and
     * returns false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof BatterySample)) {
            return false;
        }
        BatterySample that = (BatterySample) obj;
        return that.level == level
            && that.status == status
            && that.plugged == plugged
            && Math.abs(that.voltage - voltage) < 100;
    }

    /**
     * Uses the scale passed in, not the stored one, and truncates. For example, level 50 with
     * scale 200 gives (100/200)*50 = 25.
     */
    public int getPercentage(int scale) {
        return (int) ((100.0f / scale) * level);
    }

    public int getPlugged() {
        return plugged;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The stored value is in tenths of a degree, as the intent supplies it; 315 becomes 31.5.
     */
    public double getTemperature() {
        return temperature / 10.0d;
    }

    public long getTime() {
        return time;
    }

    /**
     * Uses the same column keys the Cursor constructor reads, so a stored row rebuilds a sample
     * that equals this one.
     */
    public ContentValues toContentValues() {
        ContentValues vals = new ContentValues();
        vals.put(StatsContract.BatteryColumns.COLUMN_ID, time);
        vals.put(StatsContract.BatteryColumns.COLUMN_STATUS, status);
        vals.put(StatsContract.BatteryColumns.COLUMN_LEVEL, level);
        vals.put(StatsContract.BatteryColumns.COLUMN_TEMP, temperature);
        vals.put(StatsContract.BatteryColumns.COLUMN_VOLT, voltage);
        vals.put(StatsContract.BatteryColumns.COLUMN_PLUGGED, plugged);
        return vals;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isPlugged() {
        return plugged != 0;
    }

    public boolean isValid() {
        return status >= 0 && level >= 0;
    }

    @NonNull
    public String toString() {
        return String.format(Locale.US, "BatterySample{time=%d, status=%d, level=%d, temp=%d, volt=%d, plugged=%d}",
            time, status, level, temperature, voltage, plugged);
    }
}
