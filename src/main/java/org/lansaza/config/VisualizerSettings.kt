/*
 * Scales values by the stored visualizer rate and reads the follow-player flag; nothing is cached,
 * so onChanged has nothing to clear.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.options.VisualizerRate
import org.lansaza.lib.utils.LazyValue
import java.util.Locale

class VisualizerSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    override fun onChanged() {

    }

    fun scaleByRate(value: Int): Int {
        val rate = getEnum(RATE_KEY, VisualizerRate::class)
        return when (rate) {
            // Integer division rounds down, e.g. 60 gives 30 here, 15 for SLOW and 7 for
            // VERY_SLOW.
            VisualizerRate.MEDIUM -> value / 2
            VisualizerRate.FAST -> value
            VisualizerRate.SLOW -> value / 4
            VisualizerRate.VERY_SLOW -> value / 8
        }
    }

    fun isFollowPlayer(): Boolean {
        // Any casing of "true" gives true; every other string gives false.
        return getString(FOLLOW_PLAYER_KEY).lowercase(Locale.ROOT).toBoolean()
    }

    companion object : LazyValue<VisualizerSettings, Context>(::VisualizerSettings) {
        const val RATE_KEY = "settings_visualizer_rate"
        const val FOLLOW_PLAYER_KEY = "settings_visualizer_follow_player"
    }

}
