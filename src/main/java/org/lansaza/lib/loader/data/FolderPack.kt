/*
 * Builds FolderPack content packs over a DocumentFile tree. listFolders always makes a root pack
 * for the folder and, when recursive, adds one pack per qualifying descendant folder, each linked
 * to its parent pack. loadItems turns each child whose name passes the filter into a PackFile with
 * the joined path.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.clearCacheEntry
import org.lansaza.lib.extensions.findByPath
import org.lansaza.lib.extensions.joinPaths

/**
 * A [ContentPack] using folders as source
 */
class FolderPack(base: DocumentFile, path: String, parent: FolderPack?, license: PackLicense) : DocumentPack(base, path, parent, license) {

    private val folderPath: String = path

    override fun loadItems(context: Context, filter: PackLoader.StringFilter): List<PackLoader> {
        // A child with a null name is tested against an empty string and joined as one.
        return childrenList
            .filter { filter.accept(it.name ?: "") }
            .map { PackFile(this, it, joinPaths(folderPath, it.name ?: "")) }
    }

    companion object {

        /**
         * Find all subfolders and build a pack for each
         */
        fun listFolders(
            base: DocumentFile,
            folder: String,
            filter: PackLoader.StringFilter,
            license: Boolean,
            recursive: Boolean = true
        ): List<ContentPack> {
            base.clearCacheEntry()
            val result = mutableListOf<ContentPack>()
            // The root pack is added even if it holds no matching files; only subfolders must
            // qualify.
            val main = FolderPack(base, folder, null, PackLicense(license))
            result.add(main)
            if (recursive) result.addAll(collectSubfolders(main, base, folder, filter))
            return result
        }

        /**
         * Collect subfolders recursively
         */
        private fun collectSubfolders(
            pack: FolderPack,
            base: DocumentFile,
            folder: String,
            filter: PackLoader.StringFilter
        ): List<ContentPack> {
            val result = mutableListOf<ContentPack>()
            // A path that is not found gives null, so the chain does nothing and an empty list
            // returns.
            val folderFile = base.findByPath(folder)

            folderFile
                ?.listFiles()
                ?.filterNotNull()
                ?.filter { it.isDirectory }
                ?.mapNotNull { it.name }
                ?.filter {
                    // A subfolder qualifies only if one of its direct children passes the filter,
                    // and an unqualified folder is never descended into. If a/b has no matching
                    // files but a/b/c has, neither b nor c becomes a pack.
                    val file = base.findByPath("$folder/$it")
                    file?.listFiles()?.find { child -> child.name?.let { name -> filter.accept(name) } == true } != null
                }
                ?.forEach {
                    val subFolder = "$folder/$it"
                    // Each subpack reuses its parent's license object, so the whole tree shares
                    // the root's license.
                    val subPack = FolderPack(base, subFolder, pack, pack.license)
                    result.add(subPack)
                    // Depth first: each subfolder is followed at once by its own descendants in
                    // the result.
                    result.addAll(collectSubfolders(subPack, base, subFolder, filter))
                }
            return result
        }
    }
}
