package org.lansaza.lib.appsettings.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * Row of the settings list: binds one entry, with the adapter's click handling as default.
 */
abstract class SettingsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun getItemView(): View

    abstract fun bind(entry: AppSettingsEntry, defaultClickCallback: (entry: AppSettingsEntry) -> Unit)

    open fun unbind() = Unit
}
