/*
 * Wraps one entry view: bind shows an entry and sets listeners that report that entry, and unbind
 * clears the click listeners and recycles the view before reuse.
 */
package org.lansaza.lib.editor.settings.model

import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.editor.settings.data.PresetSettingsEntry
import org.lansaza.lib.editor.settings.widget.PresetSettingsEntryView

class PresetSettingsEntryHolder(val view: PresetSettingsEntryView) :
    RecyclerView.ViewHolder(view) {

    fun bind(
        entry: PresetSettingsEntry,
        primaryClickAction: (entry: PresetSettingsEntry) -> Unit,
        secondaryClickAction: (entry: PresetSettingsEntry) -> Unit,
        valueSetAction: (entry: PresetSettingsEntry, value: Any?) -> Unit
    ) {
        view.bindEntry(entry)
        // Each lambda captures the entry passed in, so clicks report that entry until bind is
        // called again with another one.
        view.setPrimaryClickListener { primaryClickAction(entry) }
        view.setSecondaryClickListener { secondaryClickAction(entry) }
        view.setValueChangedListener { value -> valueSetAction(entry, value) }
    }

    fun unbind() {
        view.setPrimaryClickListener(null)
        view.setSecondaryClickListener(null)
        view.recycle()
    }

}
