package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent

/**
 * Apps that take media button events, that is the music players the user can pick.
 */
object MediaPlayerUtils {

    /**
     * Package name to app label, sorted by label.
     */
    @JvmStatic
    fun getPlayers(context: Context): Map<String, String> {
        val pm = context.packageManager
        return pm.queryBroadcastReceivers(Intent(Intent.ACTION_MEDIA_BUTTON), 0)
            .map { it.activityInfo.packageName }
            .distinct()
            .associateWith { pkg -> PackageUtils.getLabel(context, pkg).toString() }
            .toList()
            .sortedBy { it.second.lowercase() }
            .toMap()
    }
}
