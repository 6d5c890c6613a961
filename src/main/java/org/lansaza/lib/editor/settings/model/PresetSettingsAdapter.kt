/*
 * Shows preset settings entries in a RecyclerView and sends their clicks and value changes to a
 * SettingsCallback. Assigning a new `entries` list makes autoNotify compare the old and new lists
 * by textId, so RecyclerView is told what changed. getItemViewType returns the entry type's
 * ordinal, and onCreateViewHolder turns it back into a type to choose the matching entry view.
 * onBindViewHolder gives each holder lambdas that reach the callback, and onViewRecycled clears
 * them through unbind.
 */
package org.lansaza.lib.editor.settings.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates
import org.lansaza.lib.editor.settings.data.PresetSettingsEntry
import org.lansaza.lib.editor.settings.widget.PresetSettingsColorEntryView
import org.lansaza.lib.editor.settings.widget.PresetSettingsEntryView
import org.lansaza.lib.editor.settings.widget.PresetSettingsFontEntryView
import org.lansaza.lib.editor.settings.widget.PresetSettingsModuleListEntryView
import org.lansaza.lib.editor.settings.widget.PresetSettingsNumberEntryView
import org.lansaza.lib.editor.settings.widget.PresetSettingsOptionEntryView
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.widget.DiffAdapter

class PresetSettingsAdapter(private val settingsCallback: SettingsCallback) :
    RecyclerView.Adapter<PresetSettingsEntryHolder>(), DiffAdapter {

    init {
        // Stable ids let RecyclerView keep and animate the same views across autoNotify updates;
        // the ids come from getItemId.
        setHasStableIds(true)
    }

    /**
     * Every assignment compares the old and new lists, and two entries count as the same item when
     * their textId values are equal.
     */
    var entries: List<PresetSettingsEntry> by Delegates.observable(emptyList()) { _, oldList, newList ->
        autoNotify(oldList, newList, { old, new -> old.textId() == new.textId() }, null)
    }

    override fun getItemCount(): Int = entries.size

    /**
     * The id is the hash of textId, so an entry keeps its id when the list is replaced, as long as
     * its textId stays the same.
     */
    override fun getItemId(position: Int): Long = entries[position].textId().hashCode().toLong()

    override fun onBindViewHolder(holder: PresetSettingsEntryHolder, position: Int) = holder.bind(
        entries[position],
        primaryClickAction = { entry ->
            when (entry.type()) {
                // Module-list entries open their nested list, keyed by the entry's textId, instead
                // of going through onPrimaryClick.
                ModuleSettingType.INTERNAL_MODULE_LIST ->
                    settingsCallback.openModuleList(entry.textId())
                else ->
                    settingsCallback.onPrimaryClick(entry)
            }
        },
        secondaryClickAction = { settingsCallback.onSecondaryClick(it) },
        valueSetAction = { entry, value -> settingsCallback.onValueSet(entry, value) }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetSettingsEntryHolder {
        // viewType is the ordinal given by getItemViewType, so values()[viewType] recovers the
        // type; for example, a NUMBER entry gets the number view. Types with no case of their own
        // fall back to the option view.
        val entryView: PresetSettingsEntryView = when (ModuleSettingType.values()[viewType]) {
            ModuleSettingType.NUMBER -> PresetSettingsNumberEntryView(parent.context)
            ModuleSettingType.COLOR -> PresetSettingsColorEntryView(parent.context)
            ModuleSettingType.URI_FONT -> PresetSettingsFontEntryView(parent.context)
            ModuleSettingType.OPTION -> PresetSettingsOptionEntryView(parent.context)
            ModuleSettingType.INTERNAL_MODULE_LIST ->
                PresetSettingsModuleListEntryView(parent.context)
            else -> PresetSettingsOptionEntryView(parent.context)
        }
        // Entries fill the list's width and take only the height they need.
        entryView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return PresetSettingsEntryHolder(entryView)
    }

    override fun getItemViewType(position: Int): Int = entries[position].type().ordinal

    override fun onViewRecycled(holder: PresetSettingsEntryHolder) {
        // Listeners are cleared before super so a recycled view no longer fires clicks for its old
        // entry.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    interface SettingsCallback {
        fun openModuleList(moduleId: String)

        fun onPrimaryClick(entry: PresetSettingsEntry)

        fun onSecondaryClick(entry: PresetSettingsEntry)

        fun onValueSet(entry: PresetSettingsEntry, value: Any?)
    }

}
