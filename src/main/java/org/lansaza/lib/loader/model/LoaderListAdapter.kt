/*
 * Shows a mixed list of loader items (spaces, packs, pack entries, filter headers, ads, storage
 * prompts and text rows) in a RecyclerView and routes taps on them to a LoaderCallbacks object.
 * Assigning items triggers a full refresh. getItemViewType maps each item class to a private
 * integer constant, onCreateViewHolder builds the holder for that constant around an inflated or
 * code-built card and wires its actions, and onBindViewHolder casts the item back to its class and
 * binds it. These three mappings must stay in step, or a new item class throws or hits a
 * ClassCastException. Pack and entry taps pass through dispatch helpers that pick between onAction
 * and the open callbacks by license state.
 */
package org.lansaza.lib.loader.model

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.AdsEntry
import org.lansaza.lib.loader.data.FeatureSelection
import org.lansaza.lib.loader.data.FeaturedItem
import org.lansaza.lib.loader.data.FilterHeaderItem
import org.lansaza.lib.loader.data.LabelProvider
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.NativeAdsEntry
import org.lansaza.lib.loader.data.PackItem
import org.lansaza.lib.loader.data.PackList
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.data.ResourceTextItem
import org.lansaza.lib.loader.data.TextEntry
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.model.filter.PackListFilter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.FilterCard as FeaturesFilterCard
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.loader.widget.PresetPackCard
import org.lansaza.lib.loader.widget.PresetPackListCard
import org.lansaza.lib.loader.widget.SectionFilterHeaderCard

/**
 * Every user action from every row ends in a method of callback, either directly through a method
 * reference or through the dispatch helpers below.
 */
class LoaderListAdapter(private val callback: LoaderCallbacks) :
    RecyclerView.Adapter<LoaderCardHolder<out LoaderCard>>() {


    /**
     * There is no diffing: any assignment, even of an equal list, rebinds every visible row.
     */
    var items: List<LoaderItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items.size
    }
    /**
     * itemBackground, viewStyle and compact are read only in onBindViewHolder, and setting them
     * does not notify, so a change reaches only rows bound afterwards, for example after the next
     * items assignment.
     */
    var itemBackground: Drawable? = null
    /**
     * Read only when a pack list row is created, so setting it later leaves existing pack list
     * rows undecorated.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    var viewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL
    var compact: Boolean = false

    /**
     * The holder is unbound before the framework puts it in the recycled pool, so a reused holder
     * never carries state from its earlier item.
     */
    override fun onViewRecycled(holder: LoaderCardHolder<out LoaderCard>) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemViewType(position: Int): Int {
        // Branches are tested in order and the first match wins, so if an item class is a subtype
        // of more than one listed type, reordering branches changes its view type and holder. Any
        // item class not listed throws here.
        return when (val item = items[position]) {
            is CurrentSpaceEntry -> TYPE_CURRENT_SPACE_ENTRY
            is ActiveSpaceEntry -> TYPE_ACTIVE_SPACE_ENTRY
            is PackList -> TYPE_PACK_LIST
            is ContentPack -> TYPE_PRESET_PACK
            is PackLoader -> TYPE_PRESET_ENTRY
            is FilterHeaderItem -> TYPE_SECTION_FILTER_HEADER
            is TextEntry -> TYPE_PRESET_LIST_FILTER_HEADER
            is ActionHeaderEntry -> TYPE_ACTION_BUTTONS
            is PackItem -> TYPE_PRESET_PACK_HEADER
            is FeatureSelection -> TYPE_PRESET_FEATURES_FILTER
            is EmptyListItemEntry -> TYPE_EMPTY_LIST_ITEM
            is ResourceTextItem -> TYPE_TEXT_HEADER
            is AdsEntry -> TYPE_ADS_ENTRY
            is NativeAdsEntry -> TYPE_NATIVE_ADS_ENTRY
            is PickStorageEntry -> TYPE_PICK_STORAGE_ENTRY
            else -> throw RuntimeException("Invalid item type ${item::class} $item at $position")
        }
    }

    override fun onBindViewHolder(holder: LoaderCardHolder<out LoaderCard>, position: Int) {
        // Each holder class casts items[position] to the class that produced its view type in
        // getItemViewType. A holder class that matches no branch is left unbound without error.
        when (holder) {
            is CurrentSpaceCard -> holder.bind(items[position] as CurrentSpaceEntry)
            is PresetPickerCard -> holder.bind(
                items[position] as ActiveSpaceEntry,
                itemBackground,
                viewStyle,
                compact
            )

            is PresetEntryCardHolder -> holder.bind(
                items[position] as PackLoader,
                itemBackground,
                viewStyle,
                compact
            )

            is PackListCard -> holder.bind(items[position] as PackList)
            is PackCard -> holder.bind(items[position] as ContentPack) { onPackAtPositionClicked(position, it) }
            is FilterCard -> holder.bind(items[position] as TextEntry)
            is PresetPackCardHolder -> holder.bind(items[position] as PackItem)
            is ActionButtonsCardHolder -> holder.bind(items[position] as ActionHeaderEntry)
            is FilterSectionCard -> holder.bind(items[position] as FilterHeaderItem)
            is FilterCardHolder -> holder.bind(items[position] as FeatureSelection)
            is EmptyListCard -> holder.bind(items[position] as EmptyListItemEntry)
            is TextEntryCard -> holder.bind(items[position] as LabelProvider)
            is AdsCard -> holder.refreshAds(items[position] as AdsEntry)
            is AdsCardHolder -> holder.bind(items[position] as NativeAdsEntry)
            is StoragePickerCardHolder -> holder.bind(items[position] as PickStorageEntry)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LoaderCardHolder<out LoaderCard> {
        val inflater = LayoutInflater.from(parent.context)
        // Active space entries and pack loader entries inflate the same layout but get different
        // view types, so the RecyclerView keeps their holders in separate pools and never binds
        // one kind into the other's holder.
        val cardHolder = when (viewType) {

            TYPE_CURRENT_SPACE_ENTRY -> CurrentSpaceCard(
                inflater.inflate(
                    R.layout.k_loader_card_current_space_entry,
                    parent,
                    false
                ) as LoaderCard, callback::onEditCurrentSpace, callback::onChangeCurrentSpace
            )

            TYPE_ACTIVE_SPACE_ENTRY -> PresetPickerCard(
                inflater.inflate(
                    R.layout.k_loader_card_preset_entry,
                    parent,
                    false
                ) as LoaderCard,
                callback::onSpaceSelected,
                callback::onSpaceEdit,
                callback::onSpaceOpen,
                callback::onSpaceDelete
            )

            // The pack list card is built in code rather than inflated, and its packs go through
            // the same dispatch as a standalone pack card.
            TYPE_PACK_LIST -> PackListCard(
                PresetPackListCard(parent.context).apply {
                    // The qualified this is needed because inside apply the receiver is the pack
                    // list card, so a bare itemDecoration could resolve to the card's own member
                    // instead of the adapter's.
                    this@LoaderListAdapter.itemDecoration?.let { setItemDecoration(it) }
                },
                ::dispatchPresetPackAction
            )

            // Entry taps go through the license check in dispatchPresetEntryAction, while taps on
            // the entry's pack use the pack dispatch; isEntryFave lets the holder query the
            // favourite state from the callback.
            TYPE_PRESET_ENTRY ->
                PresetEntryCardHolder(
                    inflater.inflate(
                        R.layout.k_loader_card_preset_entry,
                        parent,
                        false
                    ) as LoaderCard, ::dispatchPresetEntryAction,
                    callback::onEntryDelete, callback::onEntryFave,
                    ::dispatchPresetPackAction, callback::isEntryFave
                )

            TYPE_PRESET_PACK -> PackCard(
                (inflater.inflate(
                    R.layout.k_loader_card_preset_pack,
                    parent,
                    false
                ) as LoaderCard)
                    .apply {
                        // The width is changed on the existing params object and then assigned
                        // back, since assigning layoutParams is what makes the view apply the new
                        // size.
                        findViewById<CardView>(R.id.card_main).layoutParams.apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            findViewById<CardView>(R.id.card_main).layoutParams = this
                        }
                        // Marks the card to span every column; the full-span flag is copied into
                        // the grid layout params at the end of onCreateViewHolder.
                        setFullSpan(true)
                    }
            )

            TYPE_PRESET_FEATURES_FILTER -> FilterCardHolder(
                FeaturesFilterCard(parent.context),
                callback::onPresetFeature
            )

            // A tap on the header body goes to onFilterHeaderClick, while the add action goes
            // through filterAdd.
            TYPE_PRESET_LIST_FILTER_HEADER -> FilterCard(
                inflater.inflate(
                    R.layout.k_loader_card_preset_list_filter_header, parent, false
                ) as LoaderCard, { callback.onFilterHeaderClick() }, ::filterAdd
            )

            TYPE_ACTION_BUTTONS -> ActionButtonsCardHolder(
                inflater.inflate(
                    R.layout.k_loader_card_action_buttons,
                    parent,
                    false
                ) as LoaderCard, callback::onTagClicked
            )

            TYPE_PRESET_PACK_HEADER -> PresetPackCardHolder(
                PresetPackCard(parent.context),
                callback::onPackRate, callback::onPackUninstall
            )

            TYPE_TEXT_HEADER -> TextEntryCard(
                inflater.inflate(R.layout.k_loader_card_text_header, parent, false) as LoaderCard
            )

            // Section headers and the filter header's add action both report through
            // onFilterApplied.
            TYPE_SECTION_FILTER_HEADER -> FilterSectionCard(
                SectionFilterHeaderCard(parent.context),
                callback::onFilterApplied
            )

            TYPE_EMPTY_LIST_ITEM -> EmptyListCard(
                inflater.inflate(
                    R.layout.k_loader_card_empty_list_item_entry,
                    parent,
                    false
                ) as LoaderCard
            )

            // This holder is refreshed through refreshAds in onBindViewHolder rather than a bind
            // method.
            TYPE_ADS_ENTRY -> AdsCard(
                inflater.inflate(
                    R.layout.k_loader_card_ads_entry,
                    parent,
                    false
                ) as LoaderCard
            )

            // The native ad row reports its action with a null item, so onAction must accept null.
            TYPE_NATIVE_ADS_ENTRY -> AdsCardHolder(
                inflater.inflate(
                    R.layout.k_loader_card_ads_native_entry,
                    parent,
                    false
                ) as LoaderCard, { callback.onAction(null) }
            )

            TYPE_PICK_STORAGE_ENTRY -> StoragePickerCardHolder(
                inflater.inflate(
                    R.layout.k_loader_card_pick_storage_entry,
                    parent,
                    false
                ) as LoaderCard,
                callback::onRetryRequested
            )

            else -> throw RuntimeException("Invalid item view type $viewType")
        }
        // Root params are replaced with StaggeredGridLayoutManager params, with full width and
        // height following content, and the card's own isFullSpan decides whether the row spans
        // every column. A pack card, for example, reports true after setFullSpan(true) above.
        cardHolder.itemView.let {
            if (it is LoaderCard) {
                it.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    isFullSpan = it.isFullSpan()
                }
            }
        }

        return cardHolder
    }

    /**
     * Each call hands onFilterApplied a newly constructed PackListFilter.
     */
    private fun filterAdd(header: TextEntry) {
        callback.onFilterApplied(PackListFilter())
    }

    /**
     * Dispatches the pack passed in by the bound row, rather than reading items at the position
     * captured when the row was bound.
     */
    private fun onPackAtPositionClicked(position: Int, pack: ContentPack) {
        // The same dispatch also serves pack list cards and the pack links of entry rows, so a
        // pack follows one locked or unlocked rule wherever it is tapped.
        dispatchPresetPackAction(pack)
    }

    // Entries of locked packs go through the action callback (install or buy) instead of opening
    private fun dispatchPresetEntryAction(entry: PackLoader) {
        // A locked entry never reaches onEntryClicked, whatever kind of pack it belongs to.
        if (!entry.pack.license.isUnlocked()) {
            callback.onAction(entry)
        } else {
            callback.onEntryClicked(entry)
        }
    }

    /**
     * Only locked FeaturedItem packs go through onAction. Any other pack opens through
     * onPackClicked.
     */
    private fun dispatchPresetPackAction(pack: ContentPack) {
        // The is check is evaluated first, so the license of a pack that is not a FeaturedItem is
        // never read; a locked plain ContentPack still reaches onPackClicked.
        if (pack is FeaturedItem && !pack.license.isUnlocked()) {
            callback.onAction(pack)
        } else {
            callback.onPackClicked(pack)
        }
    }

    /**
     * The values only need to be distinct from one another, since they stay inside this adapter
     * and are used as RecyclerView view types; a new constant needs a branch in getItemViewType,
     * onCreateViewHolder and onBindViewHolder.
     */
    companion object {
        private const val TYPE_PACK_LIST = 1
        private const val TYPE_PRESET_ENTRY = 2
        private const val TYPE_ACTIVE_SPACE_ENTRY = 3
        private const val TYPE_SECTION_FILTER_HEADER = 4
        private const val TYPE_PRESET_LIST_FILTER_HEADER = 5
        private const val TYPE_ACTION_BUTTONS = 6
        private const val TYPE_PRESET_PACK_HEADER = 7
        private const val TYPE_PRESET_PACK = 8
        private const val TYPE_PRESET_FEATURES_FILTER = 9
        private const val TYPE_CURRENT_SPACE_ENTRY = 10
        private const val TYPE_EMPTY_LIST_ITEM = 11
        private const val TYPE_TEXT_HEADER = 12
        private const val TYPE_ADS_ENTRY = 13
        private const val TYPE_PICK_STORAGE_ENTRY = 14
        private const val TYPE_NATIVE_ADS_ENTRY = 15
    }
}
