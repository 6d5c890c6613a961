/*
 * Keeps billing flags in config storage: a state string for each provider and a debug pro switch
 * stored as one of two fixed marker strings. setDebugPro writes a marker and isDebugPro compares
 * the stored value against the pro marker. On unlocked builds isDebugPro returns true whatever is
 * stored. Instances come only through the companion, which passes the private constructor to
 * LazyValue.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.utils.LazyValue

class BillingConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    private val isOverrideEnabled: Boolean
        get() = false

    private val isKnownTestDevice: Boolean get() {
        return when(Build.MODEL) {
            "Pixel 2 XL",
            "ANE-LX1",
            "Nexus 6P",
            "Redmi 7A",
            "SM-A125F" -> true
            else -> false
        }
    }

    private val isEmulator: Boolean get() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("Android/sdk_")
                || Build.FINGERPRINT.startsWith("google/sdk_")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || // All emulators
                Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }

    private val isLicenseCheckEnabled: Boolean
        get() = true

    override fun onChanged() { }

    fun getProviderState(provider: String) : String? {
        // Lowercasing makes the key ignore letter case, so "Weather" and "weather" both map to
        // settings_provider_weather, the same key setProviderState writes.
        val key = provider.lowercase()
        return getString("settings_provider_$key")
    }

    fun isProUnlocked() : Boolean {
        return !isDebugPro() || BuildEnv.isFreeBuild()
    }

    /**
     * With isOverrideEnabled false, the build decides: unlocked builds get true, and other builds
     * compare the stored value.
     */
    fun isDebugPro(): Boolean =
            if (isOverrideEnabled) {
                true
            } else if (!BuildEnv.isUnlockedBuild() && isLicenseCheckEnabled) {
                // Only the exact pro marker counts; the free marker written by setDebugPro(false),
                // or the default when nothing is stored, gives false.
                debugProValue == getString(skuDebugKey, "")
            } else {
                true
            }

    fun setProviderState(provider: String, state: String) {
        val key = provider.lowercase()
        setString("settings_provider_$key", state)
    }

    /**
     * Sets the debug pro preference
     */
    fun setDebugPro(pro: Boolean) {
        setString(skuDebugKey, if (pro) debugProValue else debugFreeValue)
    }

    companion object : LazyValue<BillingConfig, Context>(::BillingConfig) {
        const val debugNotProKey = "settings_debug_is_not_pro"
        const val checkLicenseKey = "settings_debug_check_license"

        /**
         * Both markers are compared verbatim, so changing either one changes how previously stored
         * debug state is read.
         */
        private const val debugProValue = "asdjlasdkljaskdlasj"
        private const val debugFreeValue = "asodoqwieopqwieqwop"
        private const val skuDebugKey = "skudebug"
    }
}
