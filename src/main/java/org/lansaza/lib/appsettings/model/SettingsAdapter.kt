/*
 * Shows AppSettingsEntry rows and picks the holder from the ordinal of the entry type. Each bind
 * passes onEntryClick as the default click handler, and clickEntry runs the same path from code.
 * onEntryClick works out the new value as a string and hands it to the change listener. The
 * adapter itself never changes an entry's value.
 */
package org.lansaza.lib.appsettings.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.ChoiceDialogs
import org.lansaza.lib.R

/**
 * List of settings entries. A click with no callback of the entry's own toggles a switch or offers
 * the choices of an enum value; the new value goes to the change listener.
 */
class SettingsAdapter : RecyclerView.Adapter<SettingsViewHolder>() {

    var entries: List<AppSettingsEntry> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Setting a new list redraws every row, since no diff is computed.
            notifyDataSetChanged()
        }

    /**
     * This stays null until setChangeListener is called, and until then a click works out a value
     * and drops it.
     */
    private var changeListener: ((AppSettingsEntry, String) -> Unit)? = null

    fun setChangeListener(listener: (entry: AppSettingsEntry, value: String) -> Unit) {
        changeListener = listener
    }

    /**
     * Clicks the entry stored under key, as if the user had tapped it.
     */
    fun clickEntry(context: Context, key: String) {
        // An unknown key does nothing, and with duplicate keys only the first match is clicked.
        entries.firstOrNull { it.key == key }?.let { entry ->
            entry.clickCallback?.invoke(entry) ?: onEntryClick(context, entry)
        }
    }

    private fun onEntryClick(context: Context, entry: AppSettingsEntry) {
        val value = entry.value
        when {
            entry.type == AppSettingsEntryType.SETTINGS_SWITCH -> {
                // A switch whose value is true or "True" sends "false". Anything else sends
                // "true".
                val checked = value == true || value?.toString().equals("true", true)
                changeListener?.invoke(entry, (!checked).toString())
            }
            // An enum value opens a choice dialog, and the listener gets the chosen string. An
            // entry that matches neither branch does nothing.
            value is Enum<*> -> ChoiceDialogs.showEnumChoice(
                context,
                titleId = entry.titleRes,
                title = entry.getTitle(context).toString(),
                enum = value
            ) { changeListener?.invoke(entry, it) }
        }
    }

    override fun getItemCount(): Int = entries.size

    /**
     * onCreateViewHolder maps this ordinal back through values(), so both read the same enum
     * order.
     */
    override fun getItemViewType(position: Int): Int = entries[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        val type = AppSettingsEntryType.values()[viewType]
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {
            AppSettingsEntryType.SETTINGS_NOTICE, AppSettingsEntryType.SETTINGS_WARNING -> AppSettingsEntryHolder(
                inflater.inflate(R.layout.k_settings_entry_notice, parent, false) as FrameLayout, type
            )
            AppSettingsEntryType.SETTINGS_OPTION, AppSettingsEntryType.SETTINGS_SWITCH -> OptionViewHolder(
                inflater.inflate(R.layout.k_settings_entry, parent, false)
            )
            AppSettingsEntryType.SETTINGS_DIVIDER -> SimpleViewHolder(
                inflater.inflate(R.layout.k_settings_entry_divider, parent, false), type
            )
            else -> SimpleViewHolder(inflater.inflate(R.layout.k_settings_entry_info, parent, false), type)
        }
    }

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        holder.bind(entries[position]) { onEntryClick(holder.getItemView().context, it) }
    }

    override fun onViewRecycled(holder: SettingsViewHolder) {
        holder.unbind()
    }
}
