/*
 * Exposes debug switches from local config storage. Each switch is true only when its stored
 * string equals "true", ignoring letter case. The getters read storage on every access, so a
 * changed value takes effect at once. The companion keeps the keys as public constants that other
 * code can reference.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.LazyValue

class DebugConfig private constructor(context: Context) : LocalConfigClient(context, true) {
    
    override fun onReset() {
    }

    val isLowMemory: Boolean get() = getString(lowMemoryKey).equals("true", ignoreCase = true)

    val isAlwaysIntro: Boolean get() = getString(alwaysIntroKey).equals("true", ignoreCase = true)

    val isAlwaysForeground: Boolean get() = getString(alwaysForegroundKey).equals("true", ignoreCase = true)

    val isAlwaysKgeocode: Boolean get() = getString(alwaysKgeocodeKey).equals("true", ignoreCase = true)

    companion object : LazyValue<DebugConfig, Context>(::DebugConfig) {
        const val lowMemoryKey = "settings_debug_low_memory"
        const val alwaysIntroKey = "settings_debug_always_intro"
        const val alwaysForegroundKey = "settings_always_foreground"
        const val alwaysKgeocodeKey = "settings_debug_always_kgeocode"

    }
}
