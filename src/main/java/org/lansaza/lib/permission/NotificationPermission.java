/*
 * Notification-posting permission for a preset. From Android 13 (Tiramisu) on it requests
 * POST_NOTIFICATIONS; earlier versions get an empty list. isAvailable stops offering it once the
 * system reports it granted, and granting requests no preset update.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Locale;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class NotificationPermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                new String[]{ Manifest.permission.POST_NOTIFICATIONS } :
                new String[0];
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_notification_clear_all;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_notification;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        // The rationale is lowercased with Locale.ROOT, so the result does not depend on the
        // device's language rules, such as the Turkish dotted i.
        return context.getString(R.string.permission_notification_rationale).toLowerCase(Locale.ROOT);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_notification);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // No preset update is requested after granting.
        return UpdateFlags.PRESET_NONE;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Uses the root module's context directly, not the application context as
        // LocationPermission does, to query the permission state.
        Context context = preset.getRootModule().getContext();
        // All three conditions must hold: Android 13 or later, a build that needs the permission,
        // and the notification permission not yet granted for the context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                BuildEnv.needsNotificationPermission() &&
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED;
    }

}
