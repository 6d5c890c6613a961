/*
 * Shows ads inside the card's ads container while the row is bound and stops them on unbind, so a
 * recycled row does not keep running them.
 */
package org.lansaza.lib.loader.model

import android.widget.FrameLayout
import org.lansaza.ads.AdsManager
import org.lansaza.lib.loader.data.AdsEntry
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.R

class AdsCard(private val card: LoaderCard) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Stops ads in the same container that refreshAds starts them in.
     */
    override fun unbind() {
        AdsManager.stopAds(card.findViewById<FrameLayout>(R.id.card_ads_container))
    }

    fun refreshAds(entry: AdsEntry) {
        AdsManager.startAds(card.findViewById<FrameLayout>(R.id.card_ads_container))
    }

}
