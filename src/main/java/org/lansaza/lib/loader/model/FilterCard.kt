/*
 * Binds a text entry to a card with a header, label, divider, a filter button, an expand button
 * and a quantity badge. The two click callbacks get the bound entry. unbind clears those listeners
 * again when the row is recycled.
 */
package org.lansaza.lib.loader.model

import android.view.View
import android.widget.TextView
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.loader.data.TextEntry
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.R

class FilterCard(

    private val card: LoaderCard,

    val filterAction: (TextEntry) -> Unit,

    val expandAction: (TextEntry) -> Unit

) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Clears both listeners so a recycled card cannot call back with the entry it held before.
     */
    override fun unbind() {
        super.unbind()
        card.findViewById<View>(R.id.card_action).setOnClickListener(null)
        card.findViewById<View>(R.id.card_expand).setOnClickListener(null)
    }

    fun bind(entry: TextEntry) {
        // The divider shows only while the entry is collapsed.
        card.findViewById<View>(R.id.card_divider).visibility = if (entry.collapsed) View.VISIBLE else View.GONE
        card.findViewById<TextView>(R.id.card_text).text = entry.getLabel(card.context)
        card.findViewById<TextView>(R.id.card_header).text = entry.title
        card.findViewById<View>(R.id.card_action).setOnClickListener {
            filterAction(entry)
        }
        card.findViewById<View>(R.id.card_expand).setOnClickListener {
            expandAction(entry)
        }
        // The expand button fades in only for enabled entries. The badge shows only for a positive
        // order; with order 0 it hides but still holds the text "0".
        card.findViewById<View>(R.id.card_expand).fadeInOrOut(entry.enabled)
        card.findViewById<View>(R.id.card_filter_quantity).fadeInOrOut(entry.order > 0)
        card.findViewById<TextView>(R.id.card_filter_quantity).text = entry.order.toString()
    }
}
