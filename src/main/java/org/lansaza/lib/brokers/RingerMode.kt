package org.lansaza.lib.brokers

import android.media.AudioManager

/**
 * Ringer mode of the device
 */
enum class RingerMode {
    NORMAL,
    VIBRATE,
    SILENT;

    companion object {
        @JvmStatic
        fun fromAudioManagerMode(mode: Int): RingerMode = when (mode) {
            AudioManager.RINGER_MODE_SILENT -> SILENT
            AudioManager.RINGER_MODE_VIBRATE -> VIBRATE
            else -> NORMAL
        }
    }
}
