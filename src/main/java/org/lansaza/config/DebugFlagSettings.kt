/*
 * Exposes debug switches as Boolean properties. Each property is read fresh from the store on
 * every access by comparing its stored string with "true" while ignoring case. Nothing is cached,
 * so a value written under a key shows up on the next read. The constructor is private, so
 * instances come only through the companion LazyValue. The companion also holds the key names that
 * writers of these flags must use.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.utils.LazyValue

class DebugFlagSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * A stored "TRUE" or "True" counts as on. Any other text counts as off, and so does a null
     * from getString, because the nullable equals returns false for null.
     */
    public val isAlwaysForeground: Boolean
        get() = getString(alwaysForegroundKey).equals("true", ignoreCase = true)

    public val isForcePlaypassSku: Boolean
        get() = getString(forcePlaypassSkuKey).equals("true", ignoreCase = true)

    public val isLowMemory: Boolean
        get() = getString(lowMemoryKey).equals("true", ignoreCase = true)

    public val isAlwaysGeocode: Boolean
        get() = getString(alwaysGeocodeKey).equals("true", ignoreCase = true)

    public val isAlwaysIntro: Boolean
        get() = getString(alwaysIntroKey).equals("true", ignoreCase = true)

    public val isAutokill: Boolean
        get() = getString(autokillKey).equals("true", ignoreCase = true)

    public val isWidgetSizeDebug: Boolean
        get() = getString(widgetSizeKey).equals("true", ignoreCase = true)

    public val isNoCacheOnPresetLoad: Boolean
        get() = getString(noCacheOnPresetLoadKey).equals("true", ignoreCase = true)

    public val isAlwaysContentProvider: Boolean
        get() = getString(alwaysContentProviderKey).equals("true", ignoreCase = true)

    public val isKeepFilesAfterFlow: Boolean
        get() = getString(keepFilesAfterFlowKey).equals("true", ignoreCase = true)

    public override fun onChanged() {
        // this intentionally left blank
    }

    /**
     * The key constants are public so other code can write under the same names these getters
     * read. Each getter pairs with exactly one key.
     */
    public companion object : LazyValue<DebugFlagSettings, Context>(::DebugFlagSettings) {
        const val alwaysForegroundKey = "settings_always_foreground"
        const val lowMemoryKey = "settings_debug_low_memory"
        const val alwaysGeocodeKey = "settings_debug_always_kgeocode"
        const val alwaysIntroKey = "settings_debug_always_intro"
        const val widgetSizeKey = "settings_debug_widget_size"
        const val autokillKey = "settings_debug_autokill"
        const val noCacheOnPresetLoadKey = "settings_debug_no_cache_on_preset_load"
        const val alwaysContentProviderKey = "settings_debug_always_content_provider"
        const val keepFilesAfterFlowKey = "settings_debug_keep_files_after_flow"
        const val forcePlaypassSkuKey = "settings_debug_force_playpass_sku"
    }
}
