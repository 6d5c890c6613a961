/*
 * Shows simple alert dialogs that run a callback when the user confirms. showConfirm sets a
 * message and title only when their resource ids are given and adds Cancel only when cancellable
 * is true; showPermissionRequest always has a fixed title, the given message, a grant button and
 * Cancel.
 */
package org.lansaza.lib.dialogs

import android.content.Context
import androidx.annotation.StringRes
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.R

object ConfirmDialogs {

    fun showConfirm(
        context: Context,
        @StringRes titleId: Int? = null,
        @StringRes msgId: Int? = null,
        cancellable: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        // OK invokes callback only when one was passed.
        val dialogBuilder = context.alertDialogBuilder()
            .run { if (msgId != null) setMessage(msgId) else this }
            .run { if (titleId != null) setTitle(titleId) else this }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback?.invoke()
            }
        // cancellable decides only whether a Cancel button is added; it is never passed to
        // setCancelable.
        if (cancellable) {
            dialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }
        dialogBuilder.show()
    }


    fun showPermissionRequest(context: Context,
                              @StringRes msgId: Int,
                              onGrant: () -> Unit) {
        // Only the grant button calls onGrant; Cancel just dismisses.
        context.alertDialogBuilder()
            .setTitle(R.string.permission_required)
            .setCancelable(true)
            .setMessage(msgId)
            .setPositiveButton(R.string.permission_grant) { _, _ -> onGrant() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
