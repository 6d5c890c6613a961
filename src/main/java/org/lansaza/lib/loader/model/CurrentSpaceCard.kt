package org.lansaza.lib.loader.model

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * The Card for current selected SpaceItem
 *
 * @param card The layout used to render this object
 * @param onEditCurrentSpace Lambda to be called when the edit button or the card is clicked
 * @param onChangeCurrentSpace Lambda to be called when the change button is clicked
 */
class CurrentSpaceCard(private val card: LoaderCard, val onEditCurrentSpace: (spaceLabel: String) -> Unit, private val onChangeCurrentSpace: (spaceLabel: String) -> Unit) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Unbinds the view listeners
     */
    override fun unbind() {
        // Clears all three listeners so a recycled holder stops holding this card and its old
        // entry, then resets the card.
        super.unbind()
        card.findViewById<View>(R.id.card_entry_edit).setOnClickListener(null)
        card.findViewById<View>(R.id.card_entry_switch).setOnClickListener(null)
        card.setOnClickListener(null)
        card.reset()
    }

    /**
     * Called to bind the current [entry] item to the view
     */
    fun bind(entry: CurrentSpaceEntry) {
        card.findViewById<TextView>(R.id.card_entry_title).text = entry.activeSpaceEntry.title
        val button = card.findViewById<View>(R.id.card_entry_edit)
        // The edit button and the whole card both call onEditCurrentSpace with the bound
        // spaceLabel. The switch button calls onChangeCurrentSpace.
        button.setOnClickListener(EditClickListener(this, entry))
        card.findViewById<View>(R.id.card_entry_switch).setOnClickListener(SwitchClickListener(this, entry))
        card.setOnClickListener(CardClickListener(this, entry))

        // The edit button is shown only when the space is configured. When hidden it keeps its
        // listener.
        button.isVisible = entry.activeSpaceEntry.configured
    }

    /**
     * Each listener captures the holder and the entry, so a click passes the label bound at bind
     * time.
     */
    private class CardClickListener(val widget: CurrentSpaceCard, val entry: CurrentSpaceEntry): View.OnClickListener {
        override fun onClick(v: View?) = widget.onEditCurrentSpace(entry.spaceLabel)
    }

    private class EditClickListener(val widget: CurrentSpaceCard, val entry: CurrentSpaceEntry): View.OnClickListener {
        override fun onClick(v: View?) = widget.onEditCurrentSpace(entry.spaceLabel)
    }

    private class SwitchClickListener(val widget: CurrentSpaceCard, val entry: CurrentSpaceEntry): View.OnClickListener {
        override fun onClick(v: View?) = widget.onChangeCurrentSpace(entry.spaceLabel)
    }

}
