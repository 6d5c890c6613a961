/*
 * External-storage permission that requests both read and write access and is offered for every
 * preset. Once granted, activate announces that storage content changed and starts importing faves
 * in the background.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.AppUpgrader;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class StoragePermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        return new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_sd;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_storage;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_external_storage);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // The broadcast goes out before the background fave import starts, and no preset update
        // flag is requested afterwards.
        context.sendBroadcast(new Intent("org.lansaza.action.SD_CONTENT_CHANGED"));
        AppUpgrader.importFavesInBackground(context);
        return UpdateFlags.PRESET_NONE;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Available regardless of the preset's settings.
        return true;
    }
}
