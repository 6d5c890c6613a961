/*
 * Combines several backends into one and asks them in list order. Existence, file lookup and
 * opening succeed on the first backend that has the file, while listing merges the results of all
 * of them.
 */
package org.lansaza.lib.io

import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource

internal class ChainBackend(kFile: KFile, private val backends: List<KFileBackend>) : KFileBackend(kFile) {

    override fun exists(context: Context): Boolean {
        if (backends.isEmpty()) {
            return false
        }
        for (backend in backends) {
            if (backend.exists(context)) {
                return true
            }
        }
        return false
    }

    override val isFolder: Boolean
        get() {
            // True for an empty chain; a single backend that is not a folder makes the whole chain
            // a non-folder.
            if (backends.isEmpty()) {
                return true
            }
            for (backend in backends) {
                if (!backend.isFolder) {
                    return false
                }
            }
            return true
        }

    override fun getFile(context: Context): File? {
        // The sequence is lazy, so backends after the first one returning a file are never asked.
        return backends.asSequence()
            .map { it.getFile(context) }
            .firstOrNull { it != null }
    }

    /**
     * A result of 0 counts as unknown, so the first non-zero timestamp wins; the result is 0 if
     * every backend returns 0.
     */
    override fun getLastModified(context: Context): Long {
        return backends.asSequence()
            .map { it.getLastModified(context) }
            .firstOrNull { it != 0L } ?: 0
    }

    override fun listFiles(context: Context, filter: KFileFilter): Array<KFile> {
        // Results are concatenated in backend order without removing duplicates, so a name found
        // by two backends appears twice.
        return backends.map { it.listFiles(context, filter).toList() }.flatten().toTypedArray()
    }

    override fun open(context: Context): StreamResource {
        for (backend in backends) {
            // Only FileNotFoundException moves on to the next backend; any other exception escapes
            // at once.
            try {
                return backend.open(context)
            } catch (ignored: FileNotFoundException) {
                // Ignored
            }

        }
        throw FileNotFoundException("File not found on any provider $kFile")
    }
}
