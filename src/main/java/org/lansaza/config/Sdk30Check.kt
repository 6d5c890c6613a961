/*
 * Reports whether the device runs API level 30 or higher.
 */
package org.lansaza.config

import android.os.Build

private object Sdk30Check : () -> Boolean {
    override fun invoke(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
