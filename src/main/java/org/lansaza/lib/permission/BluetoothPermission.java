/*
 * Bluetooth permission for a preset. It picks the Android permission to request for the running
 * version, supplies the icon, title and rationale, and is offered only when the preset's flags ask
 * for it. Granting needs no setup beyond returning an update flag.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class BluetoothPermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        // Android 12 (S) and later use the runtime BLUETOOTH_CONNECT permission; earlier versions
        // request BLUETOOTH_ADMIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{ Manifest.permission.BLUETOOTH_CONNECT };
        } else {
            return new String[]{ Manifest.permission.BLUETOOTH_ADMIN};
        }
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_google_nearby;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_bluetooth;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_bt_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_bt);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // No service is started; only the preset flag is returned.
        return UpdateFlags.PRESET_BIT_32;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Available only when the preset's feature flags contain this value.
        return preset.getFeatureFlags().contains(1048576);
    }
}
