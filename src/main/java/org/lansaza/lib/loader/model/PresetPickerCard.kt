/*
 * Binds an active-space entry to a preset picker card on top of the base LoaderEntryCard binding.
 * Which parts show depends on the list style, whether the entry is configured, and whether it is
 * the active one. Card taps and the edit, load and delete buttons call the matching callbacks with
 * the bound entry. unbind clears the card, edit and load listeners and resets the card.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.R

class PresetPickerCard(

    private val card: LoaderCard,

    private val onPresetPickerEntrySelected: (ActiveSpaceEntry) -> Unit,

    val onPresetPickerEntryEdit: (ActiveSpaceEntry) -> Unit,

    private val onPresetPickerEntryLoad: (ActiveSpaceEntry) -> Unit,

    private val onDeleteSpace: (ActiveSpaceEntry) -> Unit,

) : LoaderEntryCard<ActiveSpaceEntry>(card) {

    /**
     * Clears the listeners bind sets on the card, edit and load views, then resets the card for
     * reuse.
     */
    override fun unbind() {
        super.unbind()
        card.setOnClickListener(null)
        card.findViewById<View>(R.id.card_entry_edit).setOnClickListener(null)
        card.findViewById<View>(R.id.card_entry_load).setOnClickListener(null)
        card.reset()
    }

    /**
     * super.bind runs first so the base class can do its part before the fields below are set.
     */
    override fun bind(entry: ActiveSpaceEntry, back: Drawable?, style: LoaderListViewStyle, isActive: Boolean) {
        super.bind(entry, back, style, isActive)
        // The theme window background is used only as the placeholder colour for unconfigured
        // entries.
        val bgColor = card.context.getThemeColor(android.R.attr.windowBackground)

        // The pro tag and menu are always hidden here; the edit and load buttons are shown, but
        // their container is faded separately.
        card.findViewById<View>(R.id.card_pack_pro_tag).visibility = View.GONE
        card.findViewById<View>(R.id.card_entry_menu).visibility = View.GONE
        card.findViewById<View>(R.id.card_entry_edit).visibility = View.VISIBLE
        card.findViewById<View>(R.id.card_entry_load).visibility = View.VISIBLE
        // The buttons appear only outside COMPACT style, for a configured entry that is not the
        // active one.
        card.findViewById<View>(R.id.card_entry_buttons).fadeInOrOut(style != LoaderListViewStyle.COMPACT && entry.configured && !isActive)
        card.findViewById<AppCompatTextView>(R.id.card_entry_title).text = entry.title

        val descTv = card.findViewById<AppCompatTextView>(R.id.card_entry_description)
        descTv.text = entry.description
        // The description hides in COMPACT style or when it is empty.
        descTv.fadeInOrOut(style != LoaderListViewStyle.COMPACT && !descTv.text.isNullOrEmpty())

        // Unconfigured entries show the configure prompt instead of the image. Its text hides in
        // COMPACT style.
        card.findViewById<View>(R.id.card_entry_configure).fadeInOrOut(!entry.configured)
        card.findViewById<View>(R.id.card_entry_configure_text).fadeInOrOut(style != LoaderListViewStyle.COMPACT)
        card.findViewById<View>(R.id.card_entry_image).fadeInOrOut(entry.configured)

        val bgLayoutParams = card.findViewById<View>(R.id.card_entry_background).layoutParams
        // Sizing applies only when the background sits in a ConstraintLayout.
        if (bgLayoutParams is ConstraintLayout.LayoutParams) {
            if (!entry.configured) {
                // Clearing the ratio and fixing the height at 128dp gives unconfigured entries a
                // plain fixed-size block.
                bgLayoutParams.dimensionRatio = null
                bgLayoutParams.height = dpToPx(128).toInt()
                card.findViewById<View>(R.id.card_entry_background).background = ColorDrawable(bgColor)
            } else {
                this.logTag()
                entry.previewUri.toString()
                // A height of 0 lets the variant's ratio set the height from the width.
                bgLayoutParams.dimensionRatio = entry.variant.previewEntryRatio
                bgLayoutParams.height = 0
                // A preview loads only when the entry has a URI.
                entry.previewUri?.also {
                    this.loadPreview(it.toString())
                }
            }
        }

        // Whether the delete button shows follows canDeleteSpace.
        card.findViewById<View>(R.id.card_entry_delete).fadeInOrOut(entry.canDeleteSpace)
        card.findViewById<View>(R.id.card_entry_delete).setOnClickListener {
            onDeleteSpace(entry)
        }

        // Pack title and pack image are always hidden on this card.
        card.findViewById<View>(R.id.card_entry_pack_title).fadeInOrOut(false)
        card.findViewById<View>(R.id.card_entry_pack_image).fadeInOrOut(false)

        card.setOnClickListener {
            onPresetPickerEntrySelected(entry)
        }
        card.findViewById<View>(R.id.card_entry_edit).setOnClickListener {
            onPresetPickerEntryEdit(entry)
        }
        card.findViewById<View>(R.id.card_entry_load).setOnClickListener {
            onPresetPickerEntryLoad(entry)
        }
    }
}
