@file:JvmName("DocumentFileKt")

package org.lansaza.lib.extensions

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.InputStream
import java.io.OutputStream
import org.lansaza.lib.AppLog
import xyz.quaver.io.FileX

/**
 * Open a [OutputStream] for writing to this file, replacing any existing data.
 */
fun DocumentFile.openOutputStream(context: Context, mode: String = "wt"): OutputStream? {
    // The default "wt" mode truncates the file, so existing content is replaced rather than partly
    // overwritten.
    return context.contentResolver.openOutputStream(uri, mode)
}

/**
 * Open a [InputStream] for reading from this file
 */
fun DocumentFile.openInputStream(context: Context): InputStream? {
    return context.contentResolver.openInputStream(uri)
}

/**
 * Returns the child map for [DocumentFile] with name as key and [DocumentFile] as value.
 */
@Synchronized
fun DocumentFile.getChildMap(): Map<String, DocumentFile> {
    val uriId = uri.toString()
    // Listings are cached by uri string and stay until clearCacheEntry removes them, so children
    // created or deleted later are not reflected here.
    var children = DocumentFileCache.INSTANCE.cache[uriId]
    if (children == null) {
        val startTime = System.currentTimeMillis()
        // This resolves to the member DocumentFile.listFiles(), not the extension below, because
        // members take precedence over extensions.
        val entries = listFiles()
        val delta = (System.currentTimeMillis() - startTime) / 1000.0
        AppLog.info(logTag(), "Cached ${entries.size} entries in $uri in ${delta}s")
        // Children with a null name are dropped; if two share a name, toMap keeps the last one.
        children = entries.mapNotNull {
            val name = it.name ?: return@mapNotNull null
            name to it
        }.toMap()
        DocumentFileCache.INSTANCE.cache[uriId] = children
    }
    return children
}

/**
 * Returns a list containing all [DocumentFile] children. If [recursive] parameter
 * is set accordingly, this method will recursively call itself.
 */
fun DocumentFile.listFiles(recursive: Boolean = false): Array<DocumentFile> {
    val files = mutableListOf<DocumentFile>()
    if (isDirectory) {
        // This is the member listFiles(); calling the extension here would recurse on this
        // directory forever.
        listFiles().forEach {
            if (it.isDirectory) {
                if (recursive)
                    files.addAll(it.listFiles(true))
                else
                    files.add(it)
            } else {
                files.add(it)
            }
        }
    }
    return files.toTypedArray()
}

/**
 * Returns a [List] of all file names contained in this directory, or null if it can't be listed
 */
fun DocumentFile.scanFileNames(
    context: Context
): List<String>? {
    val startTime = System.currentTimeMillis()
    // Each listed entry is parsed as a Uri and reduced to the text after the last slash of its
    // last path segment; a null listing returns null.
    val fileList = FileX(context, uri).list()?.map { Uri.parse(it) }
        ?.mapNotNull { it.lastPathSegment }?.mapNotNull { it.split("/").lastOrNull() }
        ?: return null
    val totalTime = (System.currentTimeMillis() - startTime) / 1000.0
    AppLog.info(logTag(), "Scan of ${fileList.size} files on $uri took ${totalTime}s")
    return fileList
}

/**
 * Find file with [name], same as [DocumentFile.findFile] but case-insensitive.
 */
@Synchronized
private fun DocumentFile.findFileIgnoreCase(name: String): DocumentFile? {
    // Both sides are lowercased; when several names differ only by case, the first in map order
    // wins.
    return getChildMap().keys
        .find { key -> key.lowercase() == name.lowercase() }
        ?.let { getChildMap()[it] }
}

/**
 * Finds a file or directory recursively by [path].
 */
fun DocumentFile.findByPath(path: String?): DocumentFile? {
    val parts = path?.split("/")

    // Only a null path returns null here: split always yields at least one element, so "" or "/"
    // folds over nothing and returns this.
    if (parts.isNullOrEmpty()) {
        return null
    }

    // Leading, trailing or doubled slashes give empty parts, which are skipped; the first missing
    // segment makes the rest null.
    return parts.filter { it.isNotEmpty() }.fold<String, DocumentFile?>(this) { acc, part ->
        acc?.findFileIgnoreCase(part)
    }
}

/**
 * Finds or creates directory with specified [name].
 * @return found or created [DocumentFile] or null
 */
fun DocumentFile.findOrCreateDirectory(name: String): DocumentFile? =
    findFile(name) ?: createDirectory(name)

/**
 * Finds or creates file with specified [path] and mime [type].
 * @return found or created [DocumentFile] or null
 */
fun DocumentFile.findOrCreateFile(type: String, path: String): DocumentFile? {

    // This lookup is cached and case-insensitive, while the creation path below uses findFile
    // directly.
    val pathFile = findByPath(path)
    if (pathFile != null) {
        return pathFile
    }

    val sPath = path.split("/")
    val sParts = sPath.filter { it.isNotEmpty() }

    // Missing segments are created on the way down; once a lookup or creation fails, the result
    // stays null.
    return sParts.foldIndexed<String, DocumentFile?>(this) { idx, acc, part ->
        val file = acc?.findFile(part)
        if (idx < sParts.size - 1) {
            file ?: acc?.createDirectory(part)
        } else {
            file ?: acc?.createFile(type, part)
        }
    }
}

/**
 * Removes [DocumentFile] with [this]'s uri from cache.
 */
fun DocumentFile.clearCacheEntry() {
    // Only this uri's own listing is dropped; cached listings of its parent or children are kept.
    DocumentFileCache.INSTANCE.cache.remove(uri.toString())
}

/**
 * Deletes all children documents recursively.
 */
fun DocumentFile.deleteRecursively() {
    val filesToDelete = arrayListOf<DocumentFile>()
    // Directories are collected rather than deleted here, because walkTree descends after the
    // callback and would find nothing to walk. This directory itself is never deleted.
    walkTree { srcFile, _ ->
        if (srcFile.isFile) {
            srcFile.delete()
        } else if (srcFile.isDirectory) {
            filesToDelete.add(srcFile);
        }
    }
    filesToDelete.forEach {
        it.delete()
    }
}

/**
 * Iterates over all files and directories contained in [this], useful when
 * copying directory structures
 */
fun DocumentFile.walkTree(
    parentSegments: List<String> = listOf(),
    callback: (DocumentFile, List<String>) -> Unit
) {
    // A non-directory does nothing. Each entry is reported before its children, with its own name
    // as the last path segment.
    if (isDirectory) {
        listFiles().forEach { srcFile ->
            val srcPath = parentSegments.toMutableList()
            srcFile.name?.also { srcPath.add(it) }
            callback(srcFile, srcPath)
            if (srcFile.isDirectory) {
                srcFile.walkTree(srcPath, callback)
            }
        }
    }
}

/**
 * Copies the [DocumentFile] contents to destination folder. This method allows hooking a
 * [callback] that is triggered for each file copied and can override file copy.
 */
fun DocumentFile.copyTo(
    context: Context,
    dst: DocumentFile,
    overwrite: Boolean = false,
    callback: ((DocumentFile, List<String>) -> Unit)? = null,
    copy: (Context, Uri, Uri) -> Long = { c, srcUri, dstUri ->
        // Copies the srcUri contents to dstUri, returns total bytes copied or -1
        AppLog.info(logTag(), "Copy file $srcUri to $dstUri")
        c.contentResolver.openOutputStream(dstUri, "wt")?.use { dstOs ->
            c.contentResolver.openInputStream(srcUri)?.use { dstIs ->
                dstIs.copyTo(dstOs)
            }
        } ?: -1L
    }
) {
    AppLog.info(logTag(), "Copy $uri to ${dst.uri}")
    // Copying a tree onto itself is skipped.
    if (uri == dst.uri) {
        AppLog.info(logTag(), "Src and destination are the same")
        return
    }

    var copyFailed = false
    val copyEntry: (DocumentFile, List<String>) -> Unit = { srcFile, path ->

        callback?.invoke(srcFile, path)

        // Create directory structure
        val foldersOnly = path.toMutableList().also { it.removeAt(it.lastIndex) }
        var lastFolder: DocumentFile? = dst
        foldersOnly.forEach { path ->
            AppLog.info(logTag(), "Create folder $path in ${lastFolder?.uri}")
            lastFolder = lastFolder?.findOrCreateDirectory(path)
        }

        if (srcFile.isDirectory) {
            lastFolder?.findOrCreateDirectory(path.last())
        } else if (srcFile.isFile) {
            val dstFile = lastFolder?.findOrCreateFile(
                srcFile.type ?: "application / octet - stream", path.last()
            )
            // With overwrite, a source file is removed only after a copy reporting more than 0
            // bytes; -1 means a stream could not be opened.
            val copied = dstFile?.let { copy(context, srcFile.uri, it.uri) } ?: -1L
            if (copied < 0) copyFailed = true
            if (copied > 0 && overwrite) {
                srcFile.delete()
            }
        }
    }

    walkTree(callback = copyEntry)

    if (overwrite && !copyFailed) {
        // When no copy returned -1, this removes whatever remains under the source, including
        // files whose copy returned 0.
        deleteRecursively()
    }
}
