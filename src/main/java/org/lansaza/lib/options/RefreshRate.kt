package org.lansaza.lib.options

/**
 * Highest redraw rate of a live preset: the shortest time between two frames, on the wallpaper
 * and on a watch in interactive mode.
 */
enum class RefreshRate(val maxRefreshMillis: Long, val watchInteractiveRefreshMillis: Long) {
    NORMAL(33L, 1000L),
    HIGH(16L, 1000L),
    LOW(66L, 1000L),
    BATTERY_SAVER(200L, 5000L)
}
