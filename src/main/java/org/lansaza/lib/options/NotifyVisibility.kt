package org.lansaza.lib.options

/**
 * Whether the foreground notification shows on the lock screen.
 */
enum class NotifyVisibility {
    SHOW_ON_LOCK_SCREEN,
    HIDE_ON_LOCK_SCREEN
}
