package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.extensions.findByPath
import org.lansaza.lib.R

/**
 * A ContentPack specialization that define a virtual pack of documents (ie: a set of
 * presets)
 */
abstract class DocumentPack(
    base: DocumentFile,
    private val path: String,
    parent: DocumentPack?,
    license: PackLicense
) : ContentPack(parent, license) {
    private val sortOrder = -50
    /**
     * A path that doesn't resolve leaves baseFile null, which means no children, zero total size
     * and an empty title.
     */
    private val baseFile: DocumentFile? = base.findByPath(path)
    /**
     * Listed once at construction. Afterwards only isAvailable replaces it.
     */
    protected var childrenList: List<DocumentFile> = listChildren()
    private var totalSize: Long = baseFile?.length() ?: 0L
    /**
     * A null listing gives an empty list. Null entries are dropped and only children passing isFile()
     * are kept.
     */
    private fun listChildren(): List<DocumentFile> = baseFile?.listFiles()
        ?.filterNotNull()
        ?.filter { it.isFile }
        ?.toList()
        .orEmpty()

    override fun getSubtitle(context: Context): String {
        return ResourceRef.create(context.packageName, 0).toString()
    }

    override fun getTitle(context: Context): String = baseFile?.name.orEmpty()

    override fun getDisplayName(context: Context): String = ""

    override fun getLastModified(context: Context): Long {
        return baseFile?.lastModified() ?: 0L
    }

    override fun getSortOrder(): Int {
        return sortOrder
    }

    override fun getSourceUri(): Uri {
        return ArchiveUri.createSdcard(path, "", totalSize).uri
    }

    override fun getDescription(context: Context): String {
        return context.getString(R.string.item_count, items.size)
    }

    // Reloads the children and reports whether they changed
    override fun isAvailable(context: Context): Boolean {
        val updatedChildren = listChildren()
        // List equality is element-wise and ordered, so a reorder alone counts as a change.
        // totalSize is recomputed only on change.
        return if (updatedChildren != childrenList) {
            childrenList = updatedChildren
            totalSize = baseFile?.length() ?: 0L
            true
        } else {
            false
        }
    }
}
