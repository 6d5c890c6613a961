/*
 * Holds three permission groups (location, storage and calendar), each a PermissionRequest with
 * its own request code and strings. It also keeps a per-permission flag in the "permissions"
 * shared preferences. PermissionRequest reads that flag through shouldRequest and sets it through
 * markRequested after showing the system dialog.
 */
package org.lansaza.config

import org.lansaza.lib.R
import android.Manifest
import android.content.Context
import org.lansaza.lib.utils.RequestCodes

object PermissionRegistry {

    /**
     * RequestCodes.next() runs once per property, in declaration order, when this object is first
     * accessed.
     */
    private val locationPermission = PermissionRequest(
        RequestCodes.next(),
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        R.string.permission_location,
        R.string.permission_location_rationale
    )

    private val storagePermission = PermissionRequest(
        RequestCodes.next(),
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        R.string.permission_external_storage,
        R.string.permission_external_storage_rationale
    )

    private val calendarPermission = PermissionRequest(
        RequestCodes.next(),
        arrayOf(
            Manifest.permission.READ_CALENDAR
        ),
        R.string.permission_calendar,
        R.string.permission_calendar_rationale
    )

    @JvmStatic
    fun shouldRequest(context: Context, permission: String): Boolean {
        val sp = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)
        // The key is the permission name plus "_requested". A missing key reads as false, so a
        // permission that was never marked returns true.
        return !sp.getBoolean("${permission}_requested", false)
    }

    @JvmStatic
    fun markRequested(context: Context, permission: String) {
        val sp = context.getSharedPreferences("permissions", Context.MODE_PRIVATE)
        sp.edit().putBoolean("${permission}_requested", true).apply()
    }

    fun getCalendarPermission() = calendarPermission

    fun getLocationPermission() = locationPermission

    fun getStoragePermission() = storagePermission
}
