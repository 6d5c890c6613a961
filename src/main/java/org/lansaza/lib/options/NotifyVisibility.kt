package org.lansaza.lib.options

import android.app.Notification

/**
 * Whether the foreground notification shows on the lock screen.
 */
enum class NotifyVisibility {
    SHOW_ON_LOCK_SCREEN,
    HIDE_ON_LOCK_SCREEN;

    val channelVisibility: Int
        get() = if (this == SHOW_ON_LOCK_SCREEN) Notification.VISIBILITY_PUBLIC else Notification.VISIBILITY_SECRET
}
