package org.lansaza.lib.extensions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * An immutable PendingIntent that starts this intent as an activity.
 */
fun Intent.toPendingIntent(context: Context, requestCode: Int = 0): PendingIntent =
    PendingIntent.getActivity(
        context,
        requestCode,
        this,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
