/*
 * Binds a PackLoader preset entry onto a LoaderCard, showing its title, description, a pro tag for
 * locked packs, and the pack's title and circular preview image. A tap reports the entry as
 * selected. The menu button or a long press opens a bottom sheet offering favourite, pack view and
 * delete or uninstall. bind renders the texts at once, then hangs a listener on the entry that
 * re-renders them and starts loadMeta, so texts can update once metadata arrives. recycle clears
 * the click handlers and that listener and drops the entry, so a later callback from the old entry
 * cannot rewrite a card that was reused for another row.
 */
package org.lansaza.lib.loader.model

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.lansaza.lib.R
import org.lansaza.lib.extensions.fadeInOrOut
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.widget.BottomSheetMenu

/**
 * A [PresetEntryCardHolder] is a [LoaderCardHolder] for [LoaderCard]
 *
 * @property card The card view
 * @property onPresetEntrySelected Callback for the main action set in the view
 * @property onPresetEntryDeleted Callback for the delete action of the entry menu
 */
class PresetEntryCardHolder(
    private val card: LoaderCard,
    private val onPresetEntrySelected: (PackLoader) -> Unit,
    private val onPresetEntryDeleted: (PackLoader) -> Unit,
    private val onPresetEntryFave: (PackLoader) -> Unit,
    private val onPresetPackSelected: (ContentPack) -> Unit,
    private val isPresetEntryFave: (PackLoader) -> Boolean
) : LoaderEntryCard<PackLoader>(card) {

    override fun recycle() {
        super.recycle()
        card.apply {
            setOnClickListener(null)
            findViewById<View>(R.id.card_entry_menu).setOnClickListener(null)
            setOnLongClickListener(null)
        }
        // Without this, the previous entry's listener would still point at this holder and could
        // overwrite the texts of whatever entry is bound next.
        entry?.listener = null
        entry = null
        card.recycle()
    }

    override fun bind(entry: PackLoader, data: Drawable?, style: LoaderListViewStyle, animate: Boolean) {
        super.bind(entry, data, style, animate)
        val pack = entry.pack

        card.apply {
            setOnClickListener { onPresetEntrySelected(entry) }

            // The pro tag is shown only while the pack's license is not unlocked.
            if (!pack.license.isUnlocked()) {
                findViewById<View>(R.id.card_pack_pro_tag).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.card_pack_pro_tag).visibility = View.GONE
            }

            val preview = entry.getSubtitle(context)

            this@PresetEntryCardHolder.logTag()

            loadPreview(preview)

            // Compact style hides the pack title and pack image; every other style fades them in.
            fadeInOrGone(
                findViewById(R.id.card_entry_pack_title),
                style != LoaderListViewStyle.COMPACT
            )

            fadeInOrGone(
                findViewById(R.id.card_entry_pack_image),
                style != LoaderListViewStyle.COMPACT
            )

            findViewById<TextView>(R.id.card_entry_pack_title).text = pack.getTitle(context)
            val packPreview = pack.getSubtitle(context)

            this@PresetEntryCardHolder.logTag()

            // The pack subtitle is the Glide load model. It is center-cropped first and then
            // circle-cropped, and the request is tied to the image view.
            Glide.with(findViewById<View>(R.id.card_entry_pack_image))
                .load(packPreview)
                .transform(
                    MultiTransformation(CenterCrop(), CircleCrop())
                )
                .into(findViewById<ImageView>(R.id.card_entry_pack_image))

            findViewById<View>(R.id.card_entry_menu).setOnClickListener { showEntryMenu(entry) }
            // Returning true consumes the long press, so it opens the menu without the click also
            // selecting the entry.
            setOnLongClickListener {
                showEntryMenu(entry)
                true
            }
        }

        // Renders with whatever the entry holds now; the listener below redraws once loadMeta
        // reports.
        bindEntryTexts(entry, style)

        entry.apply {
            // The listener is set before loadMeta, so any callback that call triggers already
            // finds it.
            listener = { bindEntryTexts(entry, style) }
            loadMeta(card.context.applicationContext)
        }
    }

    /**
     * The description is shown only when the style is not compact and the resolved text is
     * non-empty. An entry with no description therefore collapses its line instead of leaving a
     * blank one.
     */
    private fun bindEntryTexts(entry: PackLoader, style: LoaderListViewStyle) {
        card.apply {
            findViewById<TextView>(R.id.card_entry_title)
                .text = entry.getTitle(context)
            findViewById<TextView>(R.id.card_entry_description)
                .text = entry.getDescription(context)
            fadeInOrGone(
                findViewById(R.id.card_entry_description),
                style != LoaderListViewStyle.COMPACT &&
                    !findViewById<TextView>(R.id.card_entry_description).text.isNullOrEmpty()
            )
        }
    }

    /**
     * The sheet is inflated with no parent because the dialog only gets it through setContentView.
     */
    @SuppressLint("InflateParams")
    private fun showEntryMenu(entry: PackLoader) {
        // Each call builds a new dialog, and every item action dismisses that same dialog after
        // running its callback.
        val dialog = BottomSheetDialog(card.context)
        val sheetView = LayoutInflater.from(card.context)
            .inflate(R.layout.k_loader_bottomsheet, null) as BottomSheetMenu

        sheetView.apply {
            setTitle(entry.getTitle(card.context))
            setSubTitle(entry.pack.getTitle(card.context))
            // The favourite label is chosen from isPresetEntryFave at the moment the menu opens:
            // "add" when the entry is not a favourite, "remove" when it is.
            addItem(
                BottomSheetMenu.BottomSheetMenuItemAction(
                    R.drawable.ic_favourites,
                    if (!isPresetEntryFave(entry)) R.string.action_add_to_faves else R.string.action_remote_from_faves,
                    action = {
                        onPresetEntryFave(entry)
                        dialog.dismiss()
                    }
                )
            )
            // The pack view item exists only for APKPresetPack packs.
            if (entry.pack is APKPresetPack) {
                addItem(
                    BottomSheetMenu.BottomSheetMenuItemAction(
                        R.drawable.ic_action_expand,
                        R.string.loader_action_pack_view,
                        action = {
                            onPresetPackSelected(entry.pack)
                            dialog.dismiss()
                        }
                    )
                )
            }
            // Delete is hidden only when the pack's package is this app; any other pack gets it,
            // labelled uninstall for APKPresetPack and delete otherwise.
            if ((entry.pack as? APKPresetPack)?.getPackageName() != card.context.packageName) {
                addItem(
                    BottomSheetMenu.BottomSheetMenuItemAction(
                        R.drawable.ic_action_delete,
                        if (entry.pack is APKPresetPack) R.string.loader_action_pack_uninstall else R.string.loader_action_preset_delete,
                        action = {
                            onPresetEntryDeleted(entry)
                            dialog.dismiss()
                        }
                    )
                )
            }
        }
        dialog.setContentView(sheetView)
        dialog.show()
    }
}
