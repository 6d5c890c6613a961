package org.lansaza.lib.loader.model

import android.view.View
import org.lansaza.ads.AdsManager
import org.lansaza.ads.AdsViewHelperInterface
import org.lansaza.lib.R
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.NativeAdsEntry
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * A [AdsCardHolder] is a [LoaderCardHolder] for [LoaderCard] showing
 * a native ad
 *
 * @property card The card view
 */
class AdsCardHolder(private val card: LoaderCard, private val onRemoveAdsClick: () -> Unit) : LoaderCardHolder<LoaderCard>(card) {

    private var removeAdsPending = false

    override fun recycle() {
        removeAdsPending = true
        // Unbinds the ad attached in bind, so the card can be reused for another list position.
        AdsManager.stopAds(card, AdsViewHelperInterface.AdsViewOptions(AdsViewHelperInterface.AdsViewType.NATIVE_LOADER))
    }

    /**
     * Binds the object data to the card view
     */
    fun bind(entry: NativeAdsEntry) {
        logTag()
        // Show ads
        card.apply {
            findViewById<View>(R.id.ad_remove_ads)
                .setOnClickListener { onRemoveAdsClick() }

            // The entry index goes into the ad config, so the native loader ad is tied to this
            // position in the list.
            AdsManager
                .startAds(
                    this,
                    AdsViewHelperInterface.AdsViewOptions(
                        AdsViewHelperInterface.AdsViewType.NATIVE_LOADER,
                        entry.index
                    )
                )
        }
    }
}
