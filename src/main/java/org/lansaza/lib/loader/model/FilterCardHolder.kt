package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.FeatureSelection
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.widget.FilterCard

/**
 * A [FilterCardHolder] is a [LoaderCardHolder] for [FilterCard]
 *
 * @property card8 The card view
 * @property onFilterSelected Callback for the main action set in the view
 */
class FilterCardHolder(
    private val card8: FilterCard,
    private val onFilterSelected: (PresetFeatureEnum?) -> Unit
) : LoaderCardHolder<FilterCard>(card8) {

    override fun recycle() {
        super.recycle()
        // The listener is cleared on recycle so a reused card cannot report a selection to this
        // callback before the next bind.
        card8.setOnFeatureSelected(null)
    }

    /**
     * Binds the object data to the card view
     */
    fun bind(entry: FeatureSelection) {
        card8.apply {
            setOnFeatureSelected { onFilterSelected(it) }
            bindFeatures(entry.selected)
        }
    }
}
