package org.lansaza.lib.options

import android.content.Context
import android.os.Vibrator

/**
 * Feedback given when a touch action of a preset fires.
 */
enum class TapFeedback {
    NONE,
    VIBRATE;

    @Suppress("DEPRECATION")
    fun execute(context: Context) {
        if (this == VIBRATE) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(20L)
        }
    }
}
