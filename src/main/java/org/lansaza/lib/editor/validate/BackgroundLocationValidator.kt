/*
 * Requirement for the background location permission, driven entirely by the
 * Permission.BACKGROUND_LOCATION entry. isRequired asks for it only when the permission applies to
 * the preset and still needs a request. fix launches the permission request, and onResult turns
 * the returned grant into update flags.
 */
package org.lansaza.lib.editor.validate

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import org.lansaza.lib.AppLog
import org.lansaza.lib.AppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.render.Preset
import org.lansaza.lib.utils.PermissionDialogs

class BackgroundLocationValidator(context: Context) : Requirement(
    context,
    Permission.BACKGROUND_LOCATION.getTitle(context),
    Permission.BACKGROUND_LOCATION.getRationaleText(context),
    Permission.BACKGROUND_LOCATION.icon
) {

    private val permission = Permission.BACKGROUND_LOCATION

    /**
     * The permission's own request code serves as this requirement's id.
     */
    override fun getId(): Int = permission.requestCode

    override fun isFulfilled(context: Context): Boolean {
        return permission.isGranted(context)
    }

    override fun onResult(context: Context, resultCode: Int, data: Any?): UpdateFlags {
        // data must be the permission name as a String; null or any other type yields PRESET_NONE
        // with no side effects.
        val permission = data as? String ?: return UpdateFlags.PRESET_NONE
        // A result for a different permission leaves this one untouched and reports no flags.
        if (!this.permission.matches(permission)) {
            return UpdateFlags.PRESET_NONE
        }
        // A resultCode of PERMISSION_GRANTED activates the permission and broadcasts a refresh with the resulting
        // flags before returning them; any other value is logged as a denial.
        return if (resultCode == PackageManager.PERMISSION_GRANTED) {
            val flag = this.permission.activate(context)
            AppUtils.sendRefreshBroadcast(context, TAG, flag)
            flag!!
        } else {
            AppLog.warning(TAG, "Denied access to permission: ${this.permission.getTitle(context)}")
            UpdateFlags.PRESET_NONE
        }
    }

    override fun isRequired(activity: Activity, preset: Preset, force: Boolean): Boolean {
        // Both conditions must hold; force is not consulted.
        return this.permission.isAvailable(preset) && this.permission.needsRequest(activity)
    }

    override fun fix(activity: Activity) {
        PermissionDialogs.requestPermissionWithCode(activity, this.permission, this.id)
    }

    companion object {
        private val TAG = AppLog.tagFor(BackgroundLocationValidator::class.java)
    }
}
