/*
 * Read-calendar permission for a preset. It covers what to request, how the permission is
 * presented and when the preset offers it. When access is granted, activate also refreshes cached
 * calendar data through the calendar broker.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.DeviceCalendarBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.RequestCodes;

import org.lansaza.lib.R;

public class CalendarPermission extends Permission {

    /**
     * Class-wide request code, assigned once at class initialization and shared by all instances.
     */
    private final static int requestCode;
    static {
        requestCode = RequestCodes.newRequestCode();
    }

    @Override
    public @NonNull String[] getPermissions() {
        return new String[]{ Manifest.permission.READ_CALENDAR };
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_calendar;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_permission_calendar;
    }

    @Override
    public String getRationale(@NonNull Context context) {
        return context.getString(R.string.permission_calendar_rationale);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return context.getString(R.string.permission_calendar);
    }

    @Override
    public UpdateFlags activate(@NonNull Context context) {
        // The broker cache is cleared only when access is actually granted, so a denied request
        // leaves cached data as it was.
        if (isGranted(context)) {
            DeviceCalendarBroker calendarBroker = (DeviceCalendarBroker) BrokerManager.getInstance(context).getService(BrokerType.CALENDAR);
            calendarBroker.cleanCache(false);
        }
        // The hourly tick flag is returned whether or not access was granted.
        return UpdateFlags.PRESET_TICK_HOUR;
    }

    @Override
    public boolean isAvailable(@NonNull Preset preset) {
        // Offered only when the preset's feature flags contain this value.
        return preset.getFeatureFlags().contains(128);
    }
}
