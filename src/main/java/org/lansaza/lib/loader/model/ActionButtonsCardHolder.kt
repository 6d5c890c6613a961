/*
 * Fills a card's header row with one inflated MaterialButton per button of an ActionHeaderEntry,
 * and each button passes its id to onActionClick when tapped. The holder keeps no state of its own
 * beyond the card and the callback. Because rows are recycled, both bind and recycle empty the
 * button container, so buttons from an earlier entry never pile up.
 */
package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * A [ActionButtonsCardHolder] is a [LoaderCardHolder] for [LoaderCard]
 * showing a row of action buttons
 *
 * @property card The card view
 * @property onActionClick Callback for the button actions set in the view
 */
class ActionButtonsCardHolder(
    private val card: LoaderCard,
    private val onActionClick: (String) -> Unit
) : LoaderCardHolder<LoaderCard>(card) {

    override fun recycle() {
        super.recycle()
        // Runs after the base recycle, leaving the reused card with no buttons until the next
        // bind.
        card.findViewById<LinearLayout>(R.id.header_action_buttons).removeAllViews()
    }

    /**
     * Binds the object data to the card view
     */
    fun bind(entry: ActionHeaderEntry) {
        card.findViewById<LinearLayout>(R.id.header_action_buttons).apply {
            removeAllViews()
            // An entry with no buttons hides the whole row rather than leaving an empty strip.
            visibility = if (entry.getButtons().isEmpty()) View.GONE else View.VISIBLE
        }
        // Each button is inflated against the container only to resolve its layout attributes.
        // With attachToRoot false it is added once, explicitly, at the end of this block.
        entry.getButtons().forEachIndexed { index, buttonEntry ->
            (
                LayoutInflater.from(card.context)
                    .inflate(
                        R.layout.k_loader_card_button,
                        card.findViewById<ViewGroup>(R.id.header_action_buttons),
                        false
                    ) as MaterialButton
                ).apply {
                // Zero width plus a weight lets the LinearLayout share the row width by weight.
                // For example, columns = 4 gives each button weight 0.25.
                layoutParams = LinearLayout
                    .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        weight = (1f / entry.columns)
                        // Only the first button gets a 12dp start margin and only the last gets a
                        // 12dp end margin. With a single button, index 0 is also the last, so it
                        // gets both.
                        marginStart = (if (index == 0) 12.dpToPx() else 0.dpToPx()).toInt()
                        marginEnd =
                            (if (index + 1 == entry.getButtons().size) 12.dpToPx() else 0.dpToPx()).toInt()
                    }
                setText(buttonEntry.titleRes)

                // When iconRes is null the icon is cleared, so a button without an icon shows
                // none.
                buttonEntry.iconRes
                    ?.let { setIconResource(it) }
                    ?: run { icon = null }

                setOnClickListener { onActionClick(buttonEntry.id) }
            }.let {
                card.findViewById<LinearLayout>(R.id.header_action_buttons)
                    .addView(it)
            }
        }
    }
}
