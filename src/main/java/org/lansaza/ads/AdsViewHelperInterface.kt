/*
 * Defines an ad-view contract whose start, stop, init and release calls all default to no-ops, so
 * an implementation overrides only the calls it needs.
 */
package org.lansaza.ads

import android.content.Context
import android.widget.FrameLayout

interface AdsViewHelperInterface {
    fun startAds(
        container: FrameLayout,
        options: AdsViewOptions = defaultOptions
    ) = Unit

    fun stopAds(
        container: FrameLayout,
        options: AdsViewOptions = defaultOptions
    ) = Unit

    fun initAds(context: Context) = Unit

    fun releaseAds(context: Context) = Unit

    data class AdsViewOptions(val adType: AdsViewType, val adIndex: Int = 0)

    enum class AdsViewType {
        BANNER,
        NATIVE_LOADER
    }

    companion object {
        /**
         * Used whenever a caller omits options: a banner at index zero.
         */
        val defaultOptions = AdsViewOptions(AdsViewType.BANNER)
    }
}
