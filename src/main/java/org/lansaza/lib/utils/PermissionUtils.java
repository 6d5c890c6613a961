package org.lansaza.lib.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.lansaza.lib.permission.Permission;

/**
 * Permission requests shared by screens
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Asks for the permissions every preset relies on (reading its files from storage) when they
     * are not granted yet
     */
    public static void requestBasePermissions(@NonNull Activity activity) {
        if (!Permission.STORAGE.isGranted(activity)) {
            PermissionDialogs.INSTANCE.requestPermission(activity, Permission.STORAGE);
        }
    }
}
