/*
 * Reads power state from the system PowerManager, fetched anew on each call; isScreenOn reports
 * isInteractive.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.os.PowerManager

object PowerUtils {

    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode

    @JvmStatic
    fun isScreenOn(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
