package org.lansaza.lib.utils

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import org.lansaza.lib.R
import org.lansaza.lib.permission.Permission

/**
 * Utility object to handle all the logic needed for asking Runtime Permissions
 *
 */
object PermissionDialogs {

    private fun showPermissionDialog(
            context: Context,
            permission: Permission,
            callback: (() -> Unit)? = null
    ) {
        // Manage button opens the permission settings, cancel runs the callback
        MaterialDialog.Builder(context)
                .title(R.string.permission_required)
                .content(permission.getRationale(context))
                .negativeText(android.R.string.cancel)
                .positiveText(R.string.permission_manage)
                .onPositive { _, _ -> Permission.openSettings(context) }
                .onNegative { _, _ -> callback?.invoke() }
                .show()
    }

    /**
     * Checks if permission is granted or asks for it
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: Permission) {
        // A null code makes the request fall back to permission.defaultRequestCode().
        requestPermissionWithCallback(activity, permission, null, null)
    }

    /**
     * Checks if permission is granted or asks for it
     */
    @JvmStatic
    fun requestPermissionWithCode(activity: Activity, permission: Permission, requestCode: Int? = null) {
        requestPermissionWithCallback(activity, permission, requestCode, null)
    }

    /**
     * Checks if permission is granted or asks for it.
     * The callback is invoked if the user cancels the dialog that offers to manage the permission.
     */
    @JvmStatic
    fun requestPermissionWithCallback(
            activity: Activity,
            permission: Permission,
            code: Int? = null,
            callback: (() -> Unit)? = null
    ) {
        // A missing grant is requested; a granted one shows the dialog that offers to manage it.
        if (!permission.isGranted(activity)) {
            permission.request(activity, code ?: permission.defaultRequestCode())
        } else {
            showPermissionDialog(activity, permission, callback)
        }
    }

    /**
     * Checks if permission is granted or asks for it from a fragment
     */
    @JvmStatic
    fun requestFragmentPermission(fragment: Fragment, permission: Permission) {
        requestFragmentPermissionWithCode(fragment, permission, null)
    }

    /**
     * Checks if permission is granted or asks for it from a fragment
     */
    @JvmStatic
    fun requestFragmentPermissionWithCode(fragment: Fragment, permission: Permission, code: Int? = null) {
        // Throws NullPointerException when the fragment has no activity attached.
        val activity = fragment.activity!!
        if (!permission.isGranted(activity)) {
            permission.requestFromFragment(fragment, code ?: permission.defaultRequestCode())
        } else {
            // No callback is passed here, so cancelling this dialog runs nothing.
            showPermissionDialog(fragment.context!!, permission)
        }
    }

    @JvmStatic
    fun showReadonlyDialog(context: Context) {
        MaterialDialog.Builder(context)
                .title(R.string.dialog_komponent_readonly_title)
                .content(R.string.dialog_komponent_readonly_desc)
                .positiveText(android.R.string.ok)
                .show()
    }

    @JvmStatic
    fun showWarningDialog(context: Context) {
        MaterialDialog.Builder(context)
                .title(R.string.dialog_warning_title)
                .content(R.string.export_edit_readonly_export)
                .positiveText(android.R.string.ok)
                .show()
    }

    fun showErrorDialog(context: Context, ex: Throwable) {
        MaterialDialog.Builder(context)
                .title(R.string.dialog_warning_title)
                .content(ex.localizedMessage)
                .positiveText(android.R.string.ok)
                .show()
    }

    fun showExportWarningDialog(context: Context) {
        MaterialDialog.Builder(context)
                .title(R.string.dialog_warning_title)
                .content(R.string.export_edit_readonly_warning)
                .positiveText(android.R.string.ok)
                .show()
    }
}
