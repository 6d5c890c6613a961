/*
 * Creates Material dialog builders themed by a style that is looked up through a theme attribute,
 * one attribute for alert dialogs and another for list dialogs.
 */
package org.lansaza.lib.extensions

import android.content.Context
import org.lansaza.lib.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.alertDialogBuilder(): MaterialAlertDialogBuilder {
    val themeId = resolveAttributeResourceId(R.attr.kDialogStyleAlert)
    return MaterialAlertDialogBuilder(this, themeId)
}

fun Context.listDialogBuilder(): MaterialAlertDialogBuilder {
    val themeId = resolveAttributeResourceId(R.attr.kDialogStyleList)
    return MaterialAlertDialogBuilder(this, themeId)
}
