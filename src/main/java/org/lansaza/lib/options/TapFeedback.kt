package org.lansaza.lib.options

/**
 * Feedback given when a touch action of a preset fires.
 */
enum class TapFeedback {
    NONE,
    VIBRATE
}
