/*
 * Models the Android background-location permission for a preset: when it counts as granted, what
 * to request, how it is presented, and what activate switches on. The grant check and the
 * requested list depend on the Android version. From Android 10 (Q) on, the grant check also
 * depends on whether the build needs background location.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class BackgroundLocationPermission extends Permission {

    /**
     * Request code assigned once when the class initializes, so every instance shares it.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public boolean isGranted(@NonNull Context context) {
        // Below Android 10, or when the build does not need background location, the permission is
        // reported as granted without asking the system.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && BuildEnv.needsBackgroundLocation() ? super.hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) : true;
    }

    @Override
    public @NonNull String[] getPermissions() {
        // Older versions have no separate background-location permission, so the list is empty
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[0];
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_map_marker;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_bglocation;
    }

    @Override
    public String getRationaleText(@NonNull Context context) {
        return getRationale(context);
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_location_background_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_location_background);
    }

    @Override
    public @Nullable UpdateFlags activate(@NonNull Context context) {
        // Turns on location updates in the location broker and returns the location update flag
        // for the preset.
        LocationBroker broker = (LocationBroker) BrokerManager.getInstance(context).getService(BrokerType.LOCATION);
        broker.setLocationUpdates(true);
        return UpdateFlags.PRESET_LOCATION;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Offered only when the preset's feature flags contain this value.
        return preset.getFeatureFlags().contains(524288);
    }
}
