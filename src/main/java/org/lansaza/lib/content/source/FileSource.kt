package org.lansaza.lib.content.source

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.caching.GenericCache
import org.lansaza.lib.extensions.logTag
import java.io.File
import java.io.IOException

/**
 * A ContentSource that handles reading from a File plus ensuring SAF permissions apply
 */
class FileSource private constructor(key: String) : ContentSource<File>(key) {

    private val file: File
    private val uri: String
    private val canRead: Boolean
    private var documentFile: DocumentFile? = null

    init {
        // A key starting with "file:" is passed through StringUtils.replace before use; any other key is used
        // as given.
        val pathOrUri = if (key.startsWith("file:")) StringUtils.replace(key, "file:/", "") else key
        this.file = File(pathOrUri)
        this.uri = file.toURI().toString()
        // Read access is checked once, at construction. Every later choice between the local file
        // and the document path uses this snapshot, so a permission change needs a new instance.
        this.canRead = file.exists() && file.canRead()
    }

    private fun cachedFile(context: Context): File? {
        return GenericCache[context].getFile(uri)
    }

    override fun hasContent(context: Context): Boolean {
        return true
    }

    override fun isCacheable(): Boolean {
            return (!file.exists() && documentFile == null) || documentFile?.exists() == false
        }

    override fun isCached(context: Context): Boolean {
        return if (canRead) {
            (cachedFile(context)?.lastModified() ?: 0L) < file.lastModified()
        } else {
            // Until fetch has stored a DocumentFile, an unreadable file reports true here.
            val documentFile = this.documentFile ?: return true
            (cachedFile(context)?.lastModified() ?: 0L) < documentFile.lastModified()
        }
    }

    override fun getOutputType(): Class<File> = File::class.java

    override fun getLastModified(context: Context): Long {
        return if (canRead) {
            file.lastModified()
        } else {
            cachedFile(context)?.lastModified() ?: 0
        }
    }

    override fun isUpToDate(context: Context): Boolean {
        if (!canRead) {
            if (documentFile?.canRead() == false) {
                return false
            }
        }
        return true
    }

    override fun isRemote(): Boolean = !canRead

    @Throws(IOException::class)
    override fun fetch(context: Context, options: SourceOptions): File {
        return when {
            canRead -> file
            else -> {
                // A found DocumentFile is stored and reused here and by isCacheable and
                // isUpToDate. A null result is not kept, so the next fetch searches the persisted
                // grants again.
                val documentFile = this.documentFile ?: findDocumentFile(context, file)
                    .also { this.documentFile = it }
                if (documentFile == null) {
                    throw IllegalArgumentException(
                        IOException("Unable to read file " + file.absolutePath).toString()
                    )
                }
                val cache = GenericCache[context]
                val cachedFile = cache.getFile(uri)
                // A cached copy is returned only when its timestamp is strictly greater than
                // documentFile.lastModified(). Otherwise the document is copied into the cache again.
                if (cachedFile?.takeIf { it.lastModified() > documentFile.lastModified() } != null) {
                    return cachedFile
                }
                return cache.cacheDocument(context, uri, documentFile) ?:
                    throw IllegalArgumentException(
                        IOException("Unable to read file " + documentFile.uri).toString()
                    )
            }
        }
    }

    class FileSourceFactory : ContentSource.Factory() {
        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return FileSource(uri)
        }

        override fun matches(uri: String): Boolean {
            // Both absolute paths and "file:/" URIs are claimed. The init block handles the
            // "file:" prefix.
            return uri.startsWith("/") || uri.startsWith("file:/")
        }

    }

    companion object {
        /**
         * Attempts to find a [DocumentFile] which matches the given [File] path
         */
        fun findDocumentFile(context: Context, file: File): DocumentFile? {
            // The first persisted grant whose root occurs in the path wins, and later grants are
            // not checked. Returns null when no grant matches.
            context.contentResolver.persistedUriPermissions.forEach()
            {
                // Everything up to and including the first "sdcard/" is dropped, so
                // "/sdcard/Fonts/a.ttf" becomes "Fonts/a.ttf". A path without that marker is kept
                // whole.
                val path = file.path.substringAfter("sdcard/")
                // Only the part of the grant's path after the first ':' is compared. A grant with
                // no path or no ':' gives an empty root, which the blank check skips.
                val rootPath = it.uri.path?.substringAfter(":", "") ?: ""
                if (rootPath.isNotBlank() && path.contains(rootPath)) {
                    val encodedPath = Uri.encode(path)
                    // Uri.encode also escapes '/', so "Fonts/a.ttf" is appended as
                    // "primary%3AFonts%2Fa.ttf".
                    val uri = Uri.parse("${it.uri}/document/primary%3A${encodedPath}")
                    AppLog.info(logTag(), "Opening $file as $uri")
                    return DocumentFile.fromTreeUri(context, uri)
                }
            }
            return null
        }
    }

}
