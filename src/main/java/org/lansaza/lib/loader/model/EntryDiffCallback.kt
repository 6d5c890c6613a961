/*
 * Tells DiffUtil how an old and new LoaderItem list differ, so a list adapter can redraw only the
 * rows whose contents changed.
 */
package org.lansaza.lib.loader.model

import androidx.recyclerview.widget.DiffUtil
import org.lansaza.lib.loader.data.LoaderItem

class EntryDiffCallback(
    private val oldList: List<LoaderItem>,
    private val newList: List<LoaderItem>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Items are always treated as the same, changes are detected by content
        return true
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses LoaderItem equals; a row whose old and new items are equal is left as it is.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
