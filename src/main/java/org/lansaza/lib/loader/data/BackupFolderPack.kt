/*
 * Presents one folder, reached through DocumentFile, as a pack of presets. Each child file whose
 * name passes the filter becomes one PackFileEntry with its path joined onto the pack path. The
 * child list comes from DocumentPack and holds only files. The companion returns a single root
 * pack with no parent.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.joinPaths

/**
 * This class holds the reference to a pack of presets stored in a folder of the
 * filesystem and accessed through [DocumentFile].
 */
class BackupFolderPack(
    private val base: DocumentFile,
    private val path: String,
    parent: DocumentPack?,
    license: PackLicense
) : DocumentPack(base, path, parent, license) {
    override fun loadItems(context: Context, filter: PackLoader.StringFilter): List<PackLoader> {
        // A child with no name is filtered and joined as an empty string.
        return childrenList.filter { df: DocumentFile -> filter.accept(df.name ?: "") }.map { df: DocumentFile ->
            PackFileEntry(
                this,
                df,
                joinPaths(path, df.name ?: ""),
            )
        }.toList()
    }

    companion object {
        fun createFolderPack(base: DocumentFile, path: String, isUserPro: Boolean): List<ContentPack> {
            return listOf(
                BackupFolderPack(base,
                    path,
                    null,
                    PackLicense(isUserPro, false)),
            )
        }
    }
}
