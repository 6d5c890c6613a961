/*
 * Holds one shared AnalyticsManager and exposes logging and configuration-change hooks; all of
 * these methods have empty bodies, so calls accept their arguments and return without effect.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KFile;

public class AnalyticsManager {
    private static final String TAG = AppLog.tagFor(AnalyticsManager.class);

    private static AnalyticsManager instance;

    private AnalyticsManager(@NonNull final Context context) {
        context.getApplicationContext();
    }

    /**
     * Created on first call without synchronization; the context passed to later calls is ignored.
     */
    public static AnalyticsManager getInstance(@NonNull Context context) {
        if (instance == null) {
           instance = new AnalyticsManager(context);
        }
        return instance;
    }

    public void logInfo(String text) {

    }

    public void logWarning(String text) {

    }

    public void logError(String text, KFile file) {

    }

    public void logVerbose(String text) {

    }

    public void logDebug(String text) {

    }

    public void logTrace(String text) {

    }

    public void onConfigChanged(Context context) {
    }
}
