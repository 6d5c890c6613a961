package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.FeatureSelection
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.widget.FilterCard

/**
 * A [FilterCardHolder] is a [LoaderCardHolder] for [FilterCard]
 *
 * @property card The card view
 * @property onFilterSelected Callback for the main action set in the view
 */
class FilterCardHolder(
    private val card: FilterCard,
    private val onFilterSelected: (PresetFeatureEnum?) -> Unit
) : LoaderCardHolder<FilterCard>(card) {

    override fun recycle() {
        super.recycle()
        // The listener is cleared on recycle so a reused card cannot report a selection to this
        // callback before the next bind.
        card.setOnFeatureSelected(null)
    }

    /**
     * Binds the object data to the card view
     */
    fun bind(entry: FeatureSelection) {
        card.apply {
            setOnFeatureSelected { onFilterSelected(it) }
            bindFeatures(entry.selected)
        }
    }
}
