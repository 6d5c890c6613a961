/*
 * Foreground location permission for a preset, tied to the first configured weather location. It
 * is offered and checked only when that location reports itself as real. Once granted, activate
 * switches on location updates in the location broker and returns the location update flag.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class LocationPermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public boolean isGranted(@NonNull Context context) {
        // Counts as granted when location 0 is not a real location. Otherwise coarse access is
        // enough, and fine access is not checked.
        return !WeatherConfig.Companion.getInstance(context).getLocation(0).isRealLocation() ||
                super.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public @NonNull String[] getPermissions() {
        // Fine and coarse are requested together, even though isGranted checks only coarse.
        return new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_map_marker;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_location;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_location_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_location);
    }

    @Override
    public @Nullable UpdateFlags activate(@NonNull Context context) {
        LocationBroker broker = (LocationBroker) BrokerManager.getInstance(context).getService(BrokerType.LOCATION);
        broker.setLocationUpdates(true);
        return UpdateFlags.PRESET_LOCATION;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // The application context is taken from the preset's root module to look up the weather
        // configuration. The permission is offered only when the preset's update flags need
        // location and location 0 is real.
        Context context = preset.getRootModule().getKContext().getApplicationContext();
        return preset.getUpdateFlags().needsLocation() &&
                WeatherConfig.Companion.getInstance(context).getLocation(0).isRealLocation();
    }

}
