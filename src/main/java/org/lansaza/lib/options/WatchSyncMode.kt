package org.lansaza.lib.options

/**
 * When the phone sends data or globals to a paired watch. The first value is the default.
 */
enum class WatchSyncMode {
    AUTO,
    MANUAL,
    DISABLED
}
