/*
 * Adapts one Permission to the Requirement contract. The title, rationale and icon come from the
 * permission, and its request code doubles as the requirement's id, so a permission result routed
 * by ValidationManager lands in onResult. A grant activates the permission and broadcasts the
 * resulting update flags.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.PermissionDialogs;

public class PermissionRequirement extends Requirement {
    private static final String TAG = AppLog.tagFor(PermissionRequirement.class);

    private final Permission permission;

    public PermissionRequirement(@NonNull Context c, @NonNull Permission p) {
        super(c, p.getTitle(c), p.getRationale(c), p.getIcon());
        permission = p;
    }

    @Override
    public boolean isFulfilled(@NonNull Context ctx) {
        return permission.isGranted(ctx);
    }

    @Override
    public int getId() {
        return permission.getRequestCode();
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean writeMode) {
        // Whether the permission matters depends only on the preset; writeMode plays no part.
        return permission.isAvailable(preset);
    }

    @Override
    public void fix(@NonNull Activity activity) {
        PermissionDialogs.requestPermissionWithCode(activity, permission, getId());
    }

    @Override
    public UpdateFlags onResult(@NonNull Context context, int resultCode, Object data) {
        // data is expected to be the permission name string. Anything else, or the name of a
        // different permission, yields PRESET_NONE without logging.
        if (data instanceof String && permission.matches((String) data)) {
            if (resultCode == PackageManager.PERMISSION_GRANTED) {
                UpdateFlags flags =  permission.activate(context);
                // The same flags are broadcast for other components and returned to the caller.
                AppUtils.sendRefreshBroadcast(context, TAG, flags);
                return flags;
            } else {
                AppLog.warning(TAG, "Denied access to permission: " + permission.getTitle(context));

            }
        }
        return UpdateFlags.PRESET_NONE;
    }
}
