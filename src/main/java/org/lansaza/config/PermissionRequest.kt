/*
 * Wraps one group of Android runtime permissions and chooses between showing the system permission
 * dialog and opening the app's settings screen. request() asks shouldShowRationale, which combines
 * PermissionRegistry's stored flags with the system's rationale check. It then either calls
 * requestPermissions and marks every permission in the group as requested, or runs onAlwaysDenied.
 */
package org.lansaza.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivitySafely

@Suppress("PropertyName", "MemberVisibilityCanPrivate", "unused")
class PermissionRequest(
    private val REQUEST_CODE: Int,
    private val permissionIds: Array<String>,
    @StringRes val PERMISSION_TITLE_RESID: Int,
    @StringRes val PERMISSION_RATIONALE_RESID: Int
) {

    /**
     * Returns true at the first permission that was never requested before or for which the system
     * says to show a rationale; a null activity gives false.
     */
    private fun shouldShowRationale(activity: Activity?): Boolean {
        if (activity == null) return false
        for (permission in permissionIds) {
            if (PermissionRegistry.shouldRequest(activity, permission))
                return true
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivitySafely(intent)
    }

    /**
     * Every permission must be granted; for the location group, holding coarse but not fine
     * location returns false.
     */
    fun isGranted(context: Context): Boolean {
        for (permission in permissionIds) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                logTag()
                return false
            }
        }
        return true
    }

    fun request(
        activity: Activity,
        onAlwaysDenied: () -> Unit = { openAppSettings(activity) }
    ) {
        AppLog.infoArgs(logTag(), "Requesting permission: %s", this)
        if (shouldShowRationale(activity)) {
            // The result arrives in the activity's onRequestPermissionsResult, tagged with
            // REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, permissionIds, REQUEST_CODE)
            permissionIds.forEach {
                PermissionRegistry.markRequested(activity, it)
            }
        } else {
            onAlwaysDenied()
        }
    }

    /**
     * Used by the log line in request, for example "android.permission.READ_CALENDAR".
     */
    override fun toString(): String {
        return permissionIds.joinToString(", ")
    }
}
