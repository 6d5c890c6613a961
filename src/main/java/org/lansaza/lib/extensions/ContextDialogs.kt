package org.lansaza.lib.extensions

import android.content.Context
import resources.ResourceIds
import dialog.DialogBuilder

fun Context.alertDialogBuilder(): DialogBuilder {
    // Alert and list builders differ only in the theme attribute they resolve.
    val themeId = resolveAttributeResourceId(this, ResourceIds.attrs.kDialogStyleAlert)
    return DialogBuilder(this, themeId)
}

fun Context.listDialogBuilder(): DialogBuilder {
    val themeId = resolveAttributeResourceId(this, ResourceIds.attrs.kDialogStyleList)
    return DialogBuilder(this, themeId)
}
