/*
 * Requirement for the foreground location permission, driven by the Permission.LOCATION entry.
 * isRequired asks when the permission applies to the preset and still needs a request. fix
 * requests it with getId() as request code, and onResult activates it when the returned permission
 * name matches and the code signals a grant.
 */
package org.lansaza.lib.editor.validate

import android.app.Activity
import android.content.Context
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.PermissionDialogs

class LocationValidator(context: Context) : Requirement(
    context,
    Permission.LOCATION.getTitle(context),
    Permission.LOCATION.getRationaleText(context),
    Permission.LOCATION.getIcon()
) {

    private val permission = Permission.LOCATION

    override fun getId(): Int = permission.getRequestCode()

    override fun isFulfilled(context: Context): Boolean {
        return permission.isGranted(context)
    }

    /**
     * data is non-null in this signature; a non-String value still returns PRESET_NONE.
     */
    override fun onResult(context: Context, requestCode: Int, data: Any): UpdateFlags {
        val permission = data as? String ?: return UpdateFlags.PRESET_NONE
        if (!this.permission.matches(permission)) {
            return UpdateFlags.PRESET_NONE
        }
        // The second argument is compared with 0, the value of PackageManager.PERMISSION_GRANTED;
        // a match activates the permission and broadcasts a refresh with its flags, anything else
        // is logged as a denial.
        return if (requestCode == 0) {
            val flag = this.permission.activate(context)
            AppUtils.sendRefreshBroadcast(context, TAG, flag)
            flag!!
        } else {
            AppLog.warning(TAG, "Denied access to permission: ${this.permission.getTitle(context)}")
            UpdateFlags.PRESET_NONE
        }
    }

    override fun isRequired(activity: Activity, preset: Preset, force: Boolean): Boolean {
        // force is not consulted.
        return this.permission.isAvailable(preset) && this.permission.needsRequest(activity)
    }

    override fun fix(activity: Activity) {
        PermissionDialogs.requestPermissionWithCode(activity, this.permission, getId())
    }

    companion object {
        private val TAG = AppLog.tagFor(LocationValidator::class.java)
    }
}
