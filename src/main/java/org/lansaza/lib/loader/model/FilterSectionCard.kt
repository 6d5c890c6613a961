package org.lansaza.lib.loader.model

import android.view.View
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.FilterHeaderItem
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.widget.SectionFilterHeaderCard

/**
 * The Card for a filter section header
 *
 * @param card The layout used to render this object
 * @param onFilterSelected Lambda to be called when a filter item is clicked
 */
class FilterSectionCard(private val card: SectionFilterHeaderCard, private val onFilterSelected: (FilterChain) -> Unit) : LoaderCardHolder<SectionFilterHeaderCard>(card) {

    /**
     * Unbinds the view listeners
     */
    override fun unbind() {
        // Drops the listener so a recycled holder no longer references the old header item.
        super.unbind()
        card.findViewById<View>(R.id.card_section_filter).setOnClickListener(null)
    }

    fun bind(value: FilterHeaderItem) {
        // The label is resolved against the card's context on every bind.
        card.setText(value.getLabel(card.context))
        card.findViewById<View>(R.id.card_section_filter).setOnClickListener(OptionClickListener(this, value))
    }


    /**
     * The click passes the header's filter chain as captured at bind time.
     */
    private class OptionClickListener(val holder: FilterSectionCard, val headerItem: FilterHeaderItem): View.OnClickListener {
        override fun onClick(v: View) = holder.onFilterSelected(headerItem.filter)
    }

}
