/*
 * Decides whether pro features are on by combining the build type with a stored debug marker. It
 * also keeps per-provider string settings under derived keys. setDebugSku writes the marker and
 * isDebugSkuEnabled reads it, so both depend on the same private constants.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.utils.LazyValue

public class DebugLicenseSettings private constructor(context: Context) :
    BaseConfigProvider(context, true) {

    /**
     * Pro is on whenever the debug SKU is off. Otherwise the result falls to
     * BuildEnv.isProBuild(), so a release build depends on that check alone.
     */
    public val isProEnabled: Boolean
        get() = !isDebugSkuEnabled || BuildEnv.isProBuild()

    public val isDebugSkuEnabled: Boolean
        get() {
            if (isForcedOff) return false
            // isForcedOff is fixed at false and isLicenseCheckEnabled at true, so only non-release
            // builds reach the stored marker. An unset key reads as "" and counts as off.
            if (BuildEnv.isReleaseBuild() || !isLicenseCheckEnabled) return true
            return trueMarker == getString(skuDebugKey, "")
        }

    public fun setDebugSku(enabled: Boolean) {
        // Writes one of two fixed marker strings instead of a plain flag. Only the true marker is
        // recognised on read.
        setString(skuDebugKey, if (enabled) trueMarker else falseMarker)
    }

    private val isLicenseCheckEnabled: Boolean
        get() = true

    private val isForcedOff: Boolean
        get() = false

    private val isKnownTestDevice: Boolean
        get() {
            return Build.MODEL.let {
                "Pixel 2 XL" == it
                        || "Pixel 7" == it
                        || "Pixel 9 Pro" == it
                        || "ANE-LX1" == it
                        || "Nexus 6P" == it
                        || "Redmi 7A" == it
                        || "SM-A125F" == it
                        || "SM-A155F" == it
                        || "SM-R940" == it
            }
        }

    public override fun onChanged() {
        // this intentionally left blank
    }

    fun getProviderSetting(provider: String): String {
        // Provider names are lowercased, so "Foo" and "foo" both map to the key
        // settings_provider_foo.
        val key = provider.lowercase()
        return getString("settings_provider_$key")
    }

    fun setProviderSetting(provider: String, state: String) {
        val key = provider.lowercase()
        setString("settings_provider_$key", state)
    }

    companion object : LazyValue<DebugLicenseSettings, Context>(::DebugLicenseSettings) {
        const val debugIsNotProKey = "settings_debug_is_not_pro"
        const val debugCheckLicenseKey = "settings_debug_check_license"
        private const val skuDebugKey = "skudebug"
        private const val trueMarker = "asdjlasdkljaskdlasj"
        private const val falseMarker = "asodoqwieopqwieqwop"

        /**
         * True when any of the fingerprint, model, manufacturer or product checks matches. Because
         * && binds tighter than ||, the brand and device prefixes must both match together.
         */
        val isEmulator: Boolean
            get() = (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("Android/sdk_")
                    || Build.FINGERPRINT.startsWith("google/sdk_")
                    || Build.FINGERPRINT.contains("emulator")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT)
    }

}
