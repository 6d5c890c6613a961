package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification access of the app's notification listener
 */
public final class NotificationUtils {
    private NotificationUtils() {
    }

    /**
     * True if the user granted notification access to this app
     */
    public static boolean isAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean hasNotificationAccess(Context context) {
        return isAccessGranted(context);
    }

    /**
     * Opens the system screen where notification access is granted
     */
    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }
}
