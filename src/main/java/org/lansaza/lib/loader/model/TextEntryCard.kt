/*
 * Binds a plain text row, showing the label an entry resolves against the card's context.
 */
package org.lansaza.lib.loader.model

import android.widget.TextView
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.LabelProvider
import org.lansaza.lib.loader.widget.LoaderCard

class TextEntryCard(private val card: LoaderCard) : LoaderCardHolder<LoaderCard>(card) {
    fun bind(entry: LabelProvider) {
        card.findViewById<TextView>(R.id.card_text).text = entry.getLabel(card.context)
    }
}
