package org.lansaza.lib.editor.module.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import option.PresetModuleOption
import org.lansaza.lib.editor.module.data.PresetModuleOptionType
import org.lansaza.lib.editor.module.widget.ModuleOptionView
import org.lansaza.lib.editor.module.widget.SwitchOptionView
import org.lansaza.lib.widget.DiffAdapter

/**
 * Creates a RecyclerView Adapter to display a list of =PresetModuleOption= items
 */
class PresetModuleOptionAdapter(private val moduleOptionCallback : ModuleOptionCallback) :
    RecyclerView.Adapter<PresetModuleOptionHolder>(),
    DiffAdapter {

    // An interface which provides methods to listen to callbacks from the "value" widget
    // of a PresetModuleOption RecyclerView widget
    interface ModuleOptionCallback {
        fun onOptionChanged(option: PresetModuleOption)
    }

    //
    // List management
    //

    // Holds the current items list
    var entries: List<PresetModuleOption> by EntriesProperty(
        listOf(),
        this
    )

    init {
        // Item IDs are derived from the option keys
        setHasStableIds(true)
    }

    // Binds the option at the given position to the holder
    override fun onBindViewHolder(holder: PresetModuleOptionHolder, position: Int) {
        holder.bind(entries[position])
    }

    //
    // Recycler callbacks
    //

    // Returns the total amount of items in the items list
    override fun getItemCount() = entries.size

    // Returns the ID associated with an item at the provided position
    // Uses the option key hashCode().
    override fun getItemId(position: Int): Long {
        // IDs come from the key hash, so an option keeps its ID across list updates as long as its
        // key is unchanged. This matches the key comparison used when diffing entries.
        return entries[position].key.hashCode().toLong()
    }

    // Returns the "view type" of an item at the provided position
    override fun getItemViewType(position: Int): Int {
        // The view type is the enum ordinal. onCreateViewHolder maps it back through values(), so
        // both sides rely on the same enum order.
        return entries[position].type.ordinal
    }

    // Creates a new ViewHolder instance with a given view type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetModuleOptionHolder {
        // Reverses getItemViewType. The index is always an ordinal produced above.
        val viewOptionType = PresetModuleOptionType.values()[viewType]
        val view: ModuleOptionView = when (viewOptionType) {
            // Both switch types share the switch widget. Every other type gets the default view.
            PresetModuleOptionType.EXPRESSION_SWITCH,
            PresetModuleOptionType.GLOBAL_SWITCH
            -> SwitchOptionView(parent.context)
            else -> ModuleOptionView(parent.context) // all other types use the default view
        }
        // Rows take the full list width and size their height to their content.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Value changes made in any row are forwarded to the single callback given to the adapter.
        return PresetModuleOptionHolder(view) { moduleOptionCallback.onOptionChanged(it) }
    }

    // A view is being recycled, the holder dissociates the view from its entry
    override fun onViewRecycled(holder: PresetModuleOptionHolder) {
        // Internal code to dissociate the view
        holder.unbind()
        // Call the super method
        super.onViewRecycled(holder)
    }
}
