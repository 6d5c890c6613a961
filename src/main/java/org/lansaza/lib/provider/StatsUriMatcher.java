/*
 * Maps stats-provider URIs under the package-derived authority to integer codes and returns
 * NO_MATCH for anything else. # matches a numeric segment, so battery/<millis> gives
 * CODE_BATTERY_ID and battery_last_before/<millis> gives CODE_LAST_BEFORE.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.content.UriMatcher;

import androidx.annotation.NonNull;

public class StatsUriMatcher extends UriMatcher {
    protected static final int CODE_BATTERY = 10;
    protected static final int CODE_BATTERY_ID = 11;
    protected static final int CODE_LAST_BEFORE = 12;
    protected static final int CODE_PREV_STATE = 13;

    protected StatsUriMatcher(@NonNull Context context) {
        super(UriMatcher.NO_MATCH);

        String authority = StatsContract.getAuthority(context);
        addURI(authority, StatsContract.PATH_BATTERY, CODE_BATTERY);
        addURI(authority, "battery/#", CODE_BATTERY_ID);
        addURI(authority, "battery_last_before/#", CODE_LAST_BEFORE);
        addURI(authority, StatsContract.PATH_PREV_STATE, CODE_PREV_STATE);
    }
}
