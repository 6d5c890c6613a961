/*
 * Fills a placeholder card for an empty list, setting its icon, title and description from the
 * resource IDs carried by an EmptyListItemEntry.
 */
package org.lansaza.lib.loader.model

import android.widget.ImageView
import android.widget.TextView
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.widget.LoaderCard

class EmptyListCard(private val card: LoaderCard) : LoaderCardHolder<LoaderCard>(card) {
    fun bind(value: EmptyListItemEntry) {
        card.findViewById<ImageView>(R.id.empty_list_card_icon).setImageResource(value.drawableRes)
        // Passing a resource ID to setText resolves the string in the card's context at bind time.
        card.findViewById<TextView>(R.id.empty_list_card_title).setText(value.titleRes)
        card.findViewById<TextView>(R.id.empty_list_card_desc).setText(value.textRes)
    }
}
