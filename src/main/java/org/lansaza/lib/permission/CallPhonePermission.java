/*
 * Phone-call permission for a preset. It requests CALL_PHONE and supplies the icon, title and
 * rationale shown to the user. It is offered only for presets whose feature flags ask for it.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class CallPhonePermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        return new String[]{ Manifest.permission.CALL_PHONE };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_phone_outgoing;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_call;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_call_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_call);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // Granting needs no follow-up work, so no preset update is requested.
        return UpdateFlags.PRESET_NONE;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Availability depends only on this value being in the preset's feature flags.
        return preset.getFeatureFlags().contains(65536);
    }
}
