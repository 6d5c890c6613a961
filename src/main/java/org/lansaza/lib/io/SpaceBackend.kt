/*
 * Maps a KFile onto a local directory of a preset space, using the FileStorage created once for
 * that space. Every operation resolves the KFile's full path to a java.io.File and works on it
 * directly.
 */
package org.lansaza.lib.io

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import org.lansaza.config.PresetSpace
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileBuilder
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource
import org.lansaza.lib.StreamResource.StreamResourceBuilder
import org.lansaza.storage.FileStorage

/**
 * `KFileBackend` implementation for Spaces
 */
internal class SpaceBackend(kFile: KFile, spaceId: PresetSpace) : KFileBackend(kFile) {

    private val storage : FileStorage = FileStorage.create(spaceId)

    /**
     * Always reported as a folder, whatever the resolved file turns out to be.
     */
    override val isFolder: Boolean = true

    override fun getFile(context: Context): File {
        return storage.resolveFile(context, kFile.fullPath)
    }

    override fun getLastModified(context: Context): Long {
        // java.io.File gives 0 when the file does not exist.
        return getFile(context).lastModified()
    }

    override fun listFiles(context: Context, filter: KFileFilter): Array<KFile> {
        val files = ArrayList<KFile>()
        // list returns null for a non-directory or on an error, which leaves the result empty.
        getFile(context).list()?.let { names ->
            if (names.isNotEmpty()) {
                names.filter { filter.accepts(it) }.forEach {
                    files.add(KFileBuilder(kFile).appendPath(it).build())
                }
            }
        }

        return files.toTypedArray()
    }

    override fun open(context: Context): StreamResource {
        val file = getFile(context)
        // The existence check turns a missing file into FileNotFoundException before any stream is
        // opened.
        if (file.exists()) {
            return StreamResourceBuilder(kFile, FileInputStream(file))
                    .setLength(file.lastModified())
                    .setUri(Uri.parse(file.toURI().toString()))
                    .build()
        } else {
            throw FileNotFoundException("SD KFile not found: $this")
        }
    }

}
