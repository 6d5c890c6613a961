/*
 * Links a FeaturesFilterCard to a callback: bind forwards the card's feature choices, possibly
 * null, and shows the entry's variant; unbind detaches the listener.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.FilterBinding
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.widget.FeaturesFilterCard

class PresetFeaturesFilterCardHolder(
    private val card: FeaturesFilterCard,
    private val onFilterSelected: (PresetFeatureEnum?) -> Unit,
) : CardHolder<FeaturesFilterCard>(card) {

    override fun unbind() {
        super.unbind()
        // Cleared so the card reports no selections while unbound; bind sets it again.
        card.onFeatureSelected = null
    }

    fun bind(entry: FilterBinding) {
        card.onFeatureSelected = { onFilterSelected(it) }
        card.bind(entry.variant)
    }
}
