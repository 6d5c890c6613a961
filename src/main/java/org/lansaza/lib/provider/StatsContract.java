package org.lansaza.lib.provider;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class StatsContract {

    private static final String STATS_PATH = "stats";
    private static final String MIME_TYPE_PREFIX = "vnd.android.cursor.item/vnd.kustom.stats.";
    public static final String PATH_BATTERY = "battery";
    public static final String PATH_LAST_BEFORE = "battery_last_before";
    public static final String PATH_PREV_STATE = "battery_prev_state";

    /**
     * _id holds the sample timestamp in milliseconds, not a generated row number.
     */
    interface BatteryColumns {
        String COLUMN_PLUGGED = "battery_plugged";
        String COLUMN_LEVEL = "battery_level";
        String COLUMN_TEMP = "battery_temp";
        String COLUMN_VOLT = "battery_volt";
        String COLUMN_STATUS = "battery_status";
        String COLUMN_ID = "_id";
    }

    public static final class BatteryUri implements BatteryColumns, BaseColumns {
        public static final String MIME_TYPE_BATTERY = StatsContract.MIME_TYPE_PREFIX + PATH_BATTERY;

        /**
         * Appends the time as a decimal segment, which matches the battery_last_before/# pattern.
         */
        public static Uri getLastBeforeUri(@NonNull Context context, long time) {
            return buildBaseUriBuilder(context)
                    .appendPath(PATH_LAST_BEFORE)
                    .appendPath(Long.toString(time))
                    .build();
        }

        public static Uri getPrevStateUri(@NonNull Context context) {
            return buildBaseUriBuilder(context)
                    .appendEncodedPath(PATH_PREV_STATE)
                    .build();
        }

        /**
         * With a time, its epoch millis form a numeric segment that matches battery/#; without
         * one, the URI matches the bare battery path. Joda millis do not depend on the zone, so
         * withZone leaves the number unchanged.
         */
        public static Uri getBatteryUri(@NonNull Context context, @Nullable DateTime time) {
            Uri.Builder uriBuilder = buildBaseUriBuilder(context)
                    .appendPath(PATH_BATTERY);
            if (time != null) {
                uriBuilder.appendPath(Long.toString(time.withZone(DateTimeZone.UTC).getMillis()));
            }
            return uriBuilder.build();
        }
    }

    private static Uri.Builder createUriBuilder(@NonNull Context context) {
        return new Uri.Builder().scheme("content").authority(getAuthority(context));
    }

    static Uri.Builder buildBaseUriBuilder(Context context) {
        return createUriBuilder(context);
    }

    public static String getAuthority(@NonNull Context context) {
        return String.format("%s.%s", context.getPackageName(), STATS_PATH);
    }

}
