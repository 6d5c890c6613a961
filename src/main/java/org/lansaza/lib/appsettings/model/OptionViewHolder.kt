/*
 * Fills an option or switch row from its entry each time the adapter binds it. Switch rows show a
 * prefix and a visible switch, while option rows show the display text and hide the switch.
 * Disabled entries are drawn at half opacity and ignore clicks.
 */
package org.lansaza.lib.appsettings.model

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.R

/**
 * Option or switch row: icon, title, value text and, for switches, the switch state.
 */
class OptionViewHolder(view: View) : SettingsViewHolder(view) {

    override fun getItemView(): View = itemView

    override fun bind(entry: AppSettingsEntry, defaultClickCallback: (entry: AppSettingsEntry) -> Unit) {
        val context = itemView.context
        itemView.findViewById<TextView>(R.id.title).text = entry.getTitle(context)
        val isSwitch = entry.type == AppSettingsEntryType.SETTINGS_SWITCH
        // A switch row uses the resource prefix first, then the plain prefix, then an empty
        // string.
        itemView.findViewById<TextView>(R.id.text).text =
            if (isSwitch) entry.textPrefixRes?.let { context.getString(it) } ?: entry.textPrefix ?: ""
            else entry.getDisplayText(context)
        itemView.findViewById<SwitchMaterial>(R.id.switch_widget).apply {
            visibility = if (isSwitch) View.VISIBLE else View.GONE
            // The switch is checked when the value is Boolean true or a value whose string is
            // "true" in any case, such as "TRUE". Null stays unchecked.
            isChecked = entry.value == true || entry.value?.toString().equals("true", true)
            isEnabled = entry.entryEnabled
        }
        itemView.findViewById<AppCompatImageView>(R.id.icon).apply {
            // With no icon the drawable is cleared, so a recycled row doesn't keep the last
            // entry's icon.
            entry.iconDrawableRes?.let { setImageResource(it) } ?: setImageDrawable(null)
        }
        itemView.alpha = if (entry.entryEnabled) 1f else 0.5f
        itemView.setOnClickListener {
            if (entry.entryEnabled) (entry.clickCallback ?: defaultClickCallback).invoke(entry)
        }
    }

    override fun unbind() {
        itemView.setOnClickListener(null)
    }
}
