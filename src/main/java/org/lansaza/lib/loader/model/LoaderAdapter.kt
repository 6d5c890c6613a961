/*
 * Drives a RecyclerView list of loader entries by mapping each entry's runtime class to a view
 * type, building a card holder for that type, and binding the entry to it. Whoever owns the
 * adapter assigns `items`; each row's view type comes from `getItemViewType`, `onCreateViewHolder`
 * builds the matching holder and wires its clicks, and `onBindViewHolder` binds the entry at that
 * position. Clicks on presets and packs pass through private routing helpers that choose between
 * open, select and install callbacks from the pack's source. The `enabled`, `placeholder`, `style`
 * and `itemDecoration` settings are read only when holders are created or bound.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.ActionButtonsEntry
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.AdsEntry
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetFeaturesFilterEntry
import org.lansaza.lib.loader.data.PresetListFilterHeader
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.PresetPackHeaderEntry
import org.lansaza.lib.loader.data.PresetPackList
import org.lansaza.lib.loader.data.SectionFilterHeader
import org.lansaza.lib.loader.data.TextEntry
import org.lansaza.lib.loader.data.TextHeaderEntry
import org.lansaza.lib.loader.model.filter.EmptyListFilter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.loader.widget.ApkPackView
import org.lansaza.lib.loader.widget.FeaturesFilterCard
import org.lansaza.lib.loader.widget.ListFilterView
import org.lansaza.lib.loader.widget.PresetPackListView
import res.R

/**
 * All user actions leave the adapter through `callback`; the adapter keeps no selection or install
 * state of its own.
 */
class LoaderAdapter(
    private val callback: LoaderCallback
) : RecyclerView.Adapter<CardHolder<out LoaderCard>>() {

    /**
     * `enabled`, `placeholder` and `style` are passed only to active-space and preset-entry
     * holders at bind time, so changing them shows only after those rows are bound again.
     */
    var enabled: Boolean = false
    var placeholder: Drawable? = null
    /**
     * Applied only when a preset-pack-list view is created, so a later change reaches only lists
     * built afterwards.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    var style: LoaderListViewStyle = LoaderListViewStyle.NORMAL
    var items: List<ListEntry> = emptyList()
        set(items) {
            field = items
            // There is no diffing, so every visible row is rebound on each assignment.
            notifyDataSetChanged()
        }

    /**
     * The first matching `is` branch wins, so this order decides the type of any entry that
     * matches more than one class; an entry of a class not listed here throws at once instead of
     * showing a blank row.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is CurrentSpaceEntry -> VIEW_TYPE_CURRENT_SPACE
        is ActiveSpaceEntry -> VIEW_TYPE_ACTIVE_SPACE
        is PresetPackList -> VIEW_TYPE_PRESET_PACK_LIST
        is PresetPack -> VIEW_TYPE_PRESET_PACK
        is PresetEntry -> VIEW_TYPE_PRESET_ENTRY
        is SectionFilterHeader -> VIEW_TYPE_SECTION_FILTER_HEADER
        is PresetListFilterHeader -> VIEW_TYPE_PRESET_LIST_FILTER_HEADER
        is ActionButtonsEntry -> VIEW_TYPE_ACTION_BUTTONS
        is PresetPackHeaderEntry -> VIEW_TYPE_PRESET_PACK_HEADER
        is PresetFeaturesFilterEntry -> VIEW_TYPE_FEATURES_FILTER
        is EmptyListItemEntry -> VIEW_TYPE_EMPTY_LIST_ITEM
        is TextHeaderEntry -> VIEW_TYPE_TEXT_HEADER
        is AdsEntry -> VIEW_TYPE_ADS
        is PickStorageEntry -> VIEW_TYPE_PICK_STORAGE
        else -> throw RuntimeException("Invalid item type ${items[position]::class} ${items[position]} at $position")
    }

    private fun onPresetClicked(entry: PresetEntry) {
        // An entry whose pack is an APK pack selects the whole pack rather than the single preset.
        if (entry.pack is APKPresetPack) {
            callback.onApkPackSelected(entry.pack as APKPresetPack)
        } else {
            callback.onPresetSelected(entry)
        }
    }

    private fun onPresetInstallClicked(entry: PresetEntry) {
        // A local or non-installable source opens the entry; only a remote, installable source
        // asks for an install. For example, a remote source whose `isInstallable()` is true
        // reaches `onInstallRequested`.
        if (entry.pack.source.isLocal() || !entry.pack.source.isInstallable()) {
            callback.onPresetOpened(entry)
        } else {
            callback.onInstallRequested(entry)
        }
    }

    private fun onPackClicked(pack: PresetPack) {
        // A FeaturedPresetPack that is local or not installable falls through to plain selection,
        // as does any non-featured pack.
        if (pack is FeaturedPresetPack
            && !pack.source.isLocal()
            && pack.source.isInstallable()
        ) {
            callback.onInstallRequested(pack)
        } else {
            callback.onPackSelected(pack)
        }
    }

    override fun onBindViewHolder(holder: CardHolder<out LoaderCard>, position: Int) {
        // Each holder class matches one view type from `onCreateViewHolder`, so the cast on the
        // entry relies on `getItemViewType` and this branch agreeing; a holder class absent here
        // is left unbound.
        when (holder) {
            is CurrentSpaceHolder -> holder.bind(items[position] as CurrentSpaceEntry)
            is ActiveSpaceHolder -> holder.bind(items[position] as ActiveSpaceEntry, placeholder, style, enabled)
            is PresetEntryCardHolder -> holder.bind(items[position] as PresetEntry, placeholder, style, enabled)
            is PresetPackListHolder -> holder.bind(items[position] as PresetPackList)
            is PresetPackCardHolder -> (items[position] as PresetPack).let { pack -> holder.bind(pack, true) { callback.onPackSelected(pack) } }
            is PresetListFilterHeaderHolder -> holder.bind(items[position] as PresetListFilterHeader)
            is PresetPackHeaderHolder -> holder.bind(items[position] as PresetPackHeaderEntry)
            is ActionButtonsHolder -> holder.bind(items[position] as ActionButtonsEntry)
            is SectionFilterHeaderHolder -> holder.bind(items[position] as SectionFilterHeader)
            is PresetFeaturesFilterCardHolder -> holder.bind(items[position] as PresetFeaturesFilterEntry)
            is EmptyListItemHolder -> holder.bind(items[position] as EmptyListItemEntry)
            is TextHolder -> holder.bind(items[position] as TextEntry)
            is AdsHolder -> holder.bind(items[position] as AdsEntry)
            is PickStorageHolder -> holder.bind(items[position] as PickStorageEntry)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder<out LoaderCard> {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)

        // Each holder gets lambdas that forward to `callback`, or to the routing helpers above, so
        // the holders never see the callback.
        val holder: CardHolder<out LoaderCard> = when (viewType) {
            VIEW_TYPE_CURRENT_SPACE -> CurrentSpaceHolder(
                layoutInflater.inflate(R.layout.k_loader_card_current_space_entry, parent, false) as LoaderCard,
                { callback.onCurrentSpaceClicked(it) },
                { callback.onCurrentSpaceLongClicked(it) })

            VIEW_TYPE_ACTIVE_SPACE -> ActiveSpaceHolder(
                layoutInflater.inflate(R.layout.k_loader_card_preset_entry, parent, false) as LoaderCard,
                { callback.onSpaceClicked(it) },
                { callback.onSpaceLongClicked(it) },
                { callback.onSpaceMenuClicked(it) })

            VIEW_TYPE_PRESET_PACK_LIST -> PresetPackListHolder(
                PresetPackListView(parent.context).apply { this@LoaderAdapter.itemDecoration?.let { setItemDecoration(it) } },
                { onPackClicked(it) })

            VIEW_TYPE_PRESET_PACK_HEADER -> PresetPackHeaderHolder(
                ApkPackView(parent.context),
                { callback.onApkPackClicked(it) },
                { callback.onApkPackSelected(it) })

            VIEW_TYPE_PRESET_PACK -> PresetPackCardHolder(
                (layoutInflater.inflate(
                    R.layout.k_loader_card_preset_pack,
                    parent,
                    false
                ) as LoaderCard).apply {
                    // Widens the inner card to the parent, so the pack card is not sized by its
                    // content.
                    findViewById<CardView>(R.id.card_main).let { cardView ->
                        cardView.layoutParams = cardView.layoutParams.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                    // This flag is read again after the `when`, where it becomes the grid's
                    // full-span setting.
                    isFullSpan = true
                })

            VIEW_TYPE_PRESET_ENTRY -> PresetEntryCardHolder(
                layoutInflater.inflate(R.layout.k_loader_card_preset_entry, parent, false) as LoaderCard,
                { onPresetInstallClicked(it) },
                { onPresetClicked(it) },
                { callback.onEntryDeleted(it) },
                { onPackClicked(it) },
                { callback.onEntryFave(it) })

            // The second action clears filtering by selecting an `EmptyListFilter`.
            VIEW_TYPE_PRESET_LIST_FILTER_HEADER -> PresetListFilterHeaderHolder(
                layoutInflater.inflate(R.layout.k_loader_card_preset_list_filter_header, parent, false) as LoaderCard,
                { callback.onFilterHeaderClicked() },
                { callback.onListFilterSelected(EmptyListFilter()) })

            VIEW_TYPE_SECTION_FILTER_HEADER -> SectionFilterHeaderHolder(
                ListFilterView(parent.context),
                { callback.onListFilterSelected(it) })

            VIEW_TYPE_ACTION_BUTTONS -> ActionButtonsHolder(
                layoutInflater.inflate(R.layout.k_loader_card_action_buttons, parent, false) as LoaderCard,
                { callback.onActionButtonClicked(it) })

            VIEW_TYPE_FEATURES_FILTER -> PresetFeaturesFilterCardHolder(
                FeaturesFilterCard(parent.context),
                { pfe -> callback.onFeaturesFilterSelected(pfe) }
            )

            VIEW_TYPE_EMPTY_LIST_ITEM -> EmptyListItemHolder(layoutInflater.inflate(R.layout.k_loader_card_empty_list_item_entry, parent, false) as LoaderCard)
            VIEW_TYPE_TEXT_HEADER -> TextHolder(layoutInflater.inflate(R.layout.k_loader_card_text_header, parent, false) as LoaderCard)
            VIEW_TYPE_ADS -> AdsHolder(layoutInflater.inflate(R.layout.k_loader_card_ads_entry, parent, false) as LoaderCard)
            VIEW_TYPE_PICK_STORAGE -> PickStorageHolder(layoutInflater.inflate(R.layout.k_loader_card_pick_storage_entry, parent, false) as LoaderCard) { callback.onPickStorageClicked() }

            else -> {
                // Reached only if a view type constant has no branch here, which means
                // `getItemViewType` and this `when` have drifted apart.
                throw RuntimeException("Invalid item view type $viewType")
            }
        }

        // Cards fill the width and span all columns when the card asks for it
        (holder.itemView as? LoaderCard)?.run {
            // These params replace whatever the inflater set, so the views assume a
            // StaggeredGridLayoutManager; an item view that is not a LoaderCard keeps its own
            // params.
            layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { isFullSpan = this@run.isFullSpan }
        }

        return holder
    }

    override fun onViewRecycled(holder: CardHolder<out LoaderCard>) {
        // The holder is unbound before the base call, so it can release what it set up in `bind`
        // while the view is still attached to it.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    /**
     * An empty `items` list gives zero rows, so none of the casts above run.
     */
    override fun getItemCount(): Int = items.size

    /**
     * The values only need to be distinct; they are the sole link between `getItemViewType` and
     * `onCreateViewHolder`, so a new entry type needs a constant and a branch in both.
     */
    companion object {
        private const val VIEW_TYPE_PRESET_PACK_LIST = 1
        private const val VIEW_TYPE_PRESET_ENTRY = 2
        private const val VIEW_TYPE_ACTIVE_SPACE = 3
        private const val VIEW_TYPE_SECTION_FILTER_HEADER = 4
        private const val VIEW_TYPE_PRESET_LIST_FILTER_HEADER = 5
        private const val VIEW_TYPE_ACTION_BUTTONS = 6
        private const val VIEW_TYPE_PRESET_PACK_HEADER = 7
        private const val VIEW_TYPE_PRESET_PACK = 8
        private const val VIEW_TYPE_FEATURES_FILTER = 9
        private const val VIEW_TYPE_CURRENT_SPACE = 10
        private const val VIEW_TYPE_EMPTY_LIST_ITEM = 11
        private const val VIEW_TYPE_TEXT_HEADER = 12
        private const val VIEW_TYPE_ADS = 13
        private const val VIEW_TYPE_PICK_STORAGE = 14
    }
}
