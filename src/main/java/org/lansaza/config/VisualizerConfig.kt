/*
 * Reads the visualizer settings from local config: a stored rate choice that scales a caller's
 * maximum rate, and a follow-player flag. Nothing is cached, so reset has nothing to clear, and
 * instances come only from the companion because the constructor is private.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.extensions.toEnum
import org.lansaza.lib.options.VisualizerRate
import org.lansaza.lib.utils.LazyValue

class VisualizerConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    override fun reset() {
    }

    /**
     * Divides the caller's maximum by the stored rate's factor, using integer division; for
     * example, maxRate 60 gives 60 for FAST, 30 for MEDIUM, 15 for SLOW and 7 for VERY_SLOW.
     */
    fun getMaxRate(maxRate: Int): Int {
        val rate = when (readString(RATE_KEY).toEnum(VisualizerRate::class)) {
            VisualizerRate.MEDIUM -> maxRate / 2
            VisualizerRate.FAST -> maxRate
            VisualizerRate.SLOW -> maxRate / 4
            VisualizerRate.VERY_SLOW -> maxRate / 8
        }
        return rate
    }

    val isFollowPlayer: Boolean
        get() = readString(FOLLOW_PLAYER_KEY).lowercase().toBoolean()

    companion object : LazyValue<VisualizerConfig, Context>(::VisualizerConfig) {

        const val RATE_KEY = "settings_visualizer_rate"
        const val FOLLOW_PLAYER_KEY = "settings_visualizer_follow_player"

    }
}
