/*
 * Keeps local pack files and folder packs, asks for the storage permission and reports itself as
 * inactive. Its empty item depends on the device configuration. If a storage document folder is
 * set, it returns a plain "no local items" card. Otherwise it returns a card prompting the user to
 * pick a folder.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.config.DeviceConfig
import org.lansaza.config.PermissionRegistry
import org.lansaza.config.PermissionRequest
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackFile
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.R

/**
 * Library filter
 */
class LibraryFilter(
    query: String? = null,
    customMatchers: List<String> = emptyList()
) : NamedFilter(NAME, query, customMatchers) {

    override val isActive: Boolean
        get() = false

    /**
     * This initializer runs once per instance when the filter is built, so the request object
     * stays fixed for that instance's lifetime.
     */
    override val permission: PermissionRequest = PermissionRegistry.getStoragePermission()

    override fun getEmptyItem(context: Context): LoaderItem {
        // The stored folder is looked up again on every call. After a folder is picked, the next
        // call returns the plain empty card instead of the picker card.
        return if (DeviceConfig.getInstance(context).getStorageDocumentFile() != null) {
            EmptyListItemEntry(
                R.drawable.ic_folder,
                R.string.loader_no_local_widgets_title,
                R.string.loader_no_local_widgets_desc
            )
        } else {
            PickStorageEntry(
                R.string.action_pick_folder,
                R.string.storage_picker_desc
            )
        }
    }

    override fun getTitle(context: Context): String? {
        return context.getString(R.string.loader_menu_library)
    }

    override fun matches(context: Context, entry: PackBase): Boolean {
        return entry is PackFile || entry is FolderPack
    }

    companion object {
        const val NAME = "library"
    }
}
