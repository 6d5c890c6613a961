package org.lansaza.lib.options

/**
 * When the app keeps its foreground notification.
 */
enum class NotifyMode {
    AUTO,
    ALWAYS,
    DISABLED
}
