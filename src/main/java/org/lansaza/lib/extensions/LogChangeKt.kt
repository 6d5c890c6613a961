package org.lansaza.lib.extensions

import org.lansaza.lib.AppLog

/**
 * Debug log of a value that changed (or was refused a fetch), tagged with the owner's type.
 */
fun logChange(source: Any) {
    AppLog.d(source.logTag(), "Changed: $source")
}
