/*
 * Fingerprint permission for a preset. It requests USE_FINGERPRINT and supplies the icon, title
 * and description shown to the user. Unlike the flag-based permissions, its availability ignores
 * the preset.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class FingerprintPermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        return new String[]{ Manifest.permission.USE_FINGERPRINT };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_fingerprint;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_fingerprint;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        // The rationale reuses the description string rather than a separate rationale text.
        return context.getString(R.string.permission_fingerprint_desc);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_fingerprint);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // Granting triggers no preset update.
        return UpdateFlags.PRESET_NONE;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Decided solely by the SDK level check against Android 6.0 (M); the preset argument is
        // unused.
        return AppUtils.isSdkAtLeast(Build.VERSION_CODES.M);
    }
}
