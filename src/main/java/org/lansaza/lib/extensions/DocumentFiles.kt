/*
 * Extension functions for walking, copying, deleting and looking up documents in a DocumentFile
 * tree. forEachFileRecursive is the walker that copyRecursively and deleteRecursively build on; it
 * hands each entry to a callback along with its name path from the starting folder. findFileAtPath
 * resolves paths through getChildMap, which lists a folder once and stores a name-to-file map in
 * DocumentFileCache under the folder's URI string. The stream helpers open the document's URI
 * through the content resolver.
 */
package org.lansaza.lib.extensions

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import org.lansaza.lib.AppLog
import xyz.quaver.io.FileX
import java.io.InputStream
import java.io.OutputStream

/**
 * With recursive false, only direct children are returned. With true, each subdirectory is
 * replaced by its contents, so no directory appears in the result. A receiver that is not a
 * directory gives an empty array.
 */
fun DocumentFile.listFilesRecursive(recursive: Boolean = false): Array<DocumentFile> {
    val list = mutableListOf<DocumentFile>()
    if (isDirectory) {
        listFiles().forEach {
            if (it.isDirectory && recursive) {
                list.addAll(it.listFilesRecursive(true))
            } else {
                list.add(it)
            }
        }
    }
    return list.toTypedArray()
}

fun DocumentFile.forEachFileRecursive(
        parentSegments: List<String> = emptyList(),
        callback: (DocumentFile, List<String>) -> Unit
) {
    if (this.isDirectory) {
        this.listFiles().forEach {
            // Each child gets its own copy of the parent path, so siblings never share segments. A
            // child with a null name adds no segment. The callback runs before descending, so a
            // folder is reported before its contents.
            val list = parentSegments.toMutableList()
            it.name?.let { name -> list.add(name) }
            callback(it, list)
            if (it.isDirectory) {
                it.forEachFileRecursive(list, callback)
            }
        }
    }
}

fun DocumentFile.copyRecursively(
        context: Context,
        dst: DocumentFile,
        deleteSrc: Boolean = false,
        beforeCopy: ((src: DocumentFile, segments: List<String>) -> Unit)? = null,
        copy: ((context: Context, src: Uri, dst: Uri) -> Long) = { c, srcUri, dstUri ->
            AppLog.log(logTag, "Copy file $srcUri to $dstUri")
            val bytes = c.contentResolver.openOutputStream(dstUri, "wt")
                    ?.use { output ->
                        c.contentResolver.openInputStream(srcUri)
                                ?.use { input ->
                                    input.copyTo(output)
                                } ?: -1
                    } ?: -1
            bytes
        }

) {
    AppLog.log(logTag, "Copy $uri to ${dst.uri}")
    // Comparing URIs stops a tree from being copied onto itself.
    if (uri != dst.uri) {
        var copyFailed = false
        this.forEachFileRecursive { srcFile, segments ->
            beforeCopy?.invoke(srcFile, segments)
            var dstFolder: DocumentFile? = dst
            // Parent folders only, the last segment is the entry itself
            segments.toMutableList().apply { removeLast() }.forEach { segment ->
                AppLog.log(logTag, "Create folder $segment in ${dstFolder?.uri}")
                dstFolder = dstFolder?.findOrCreateDirectory(segment)
            }
            if (srcFile.isDirectory) {
                dstFolder?.findOrCreateDirectory(segments.last())
            } else if (srcFile.isFile) {
                val mime = srcFile.type ?: "application / octet - stream"
                val dstFile = dstFolder?.findOrCreateFile(mime, segments.last())
                // A destination that could not be created counts as a failed copy (-1).
                val bytes = dstFile?.let { copy(context, srcFile.uri, it.uri) } ?: -1L
                if (bytes < 0) copyFailed = true
                // A source file is removed only when more than zero bytes were copied, so empty
                // files stay in place.
                if (bytes > 0 && deleteSrc) {
                    srcFile.delete()
                }
            }
        }
        // The whole source tree is removed only if no file copy reported failure.
        if (deleteSrc && !copyFailed) {
            this.deleteRecursively()
        }
    } else {
        AppLog.log(logTag, "Src and destination are the same")
    }

}

fun DocumentFile.deleteRecursively() {
    val folders = ArrayList<DocumentFile>()
    // Files are deleted during the walk. Folders are collected and deleted afterwards, so the walk
    // never lists a folder that is already gone.
    this.forEachFileRecursive { srcFile, _ ->
        if (srcFile.isFile) {
            srcFile.delete()
        } else if (srcFile.isDirectory) {
            folders.add(srcFile)
        }
    }
    folders.forEach { it.delete() }
}

fun DocumentFile.findOrCreateDirectory(name: String): DocumentFile? {
    // Returns null if the child is missing and cannot be created.
    return this.findFile(name) ?: this.createDirectory(name)
}

fun DocumentFile.findOrCreateFile(type: String, path: String): DocumentFile? {
    // The cached lookup is tried first. Otherwise, for "a/b.txt", a is found or created as a
    // directory and b.txt as a file of the given type.
    return this.findFileAtPath(path) ?: run {
        val segments = path.split("/").filter { it.isNotEmpty() }
        var file: DocumentFile? = this
        segments.forEachIndexed { i, segment ->
            file = if (i >= segments.size - 1) {
                file?.findFile(segment) ?: file?.createFile(type, segment)
            } else {
                file?.findFile(segment) ?: file?.createDirectory(segment)
            }
        }
        file
    }

}

@Synchronized
fun DocumentFile.findCachedFile(displayName: String): DocumentFile? = getChildMap()[displayName]

/**
 * Find a [DocumentFile] descendant with the given name and path segments. This method
 * automatically recurses down subdirectories until it has consumed all segments, or returns `null` if
 * unsuccessful at any point in the traversal. This method <em>does not</em> create any documents along
 * the way, and instead leaves that decision up to the caller.
 */
fun DocumentFile.findFileAtPath(path: String?): DocumentFile? {
    // A null path gives null. Empty segments are dropped, so "" or "/" returns the receiver
    // itself.
    val segments = path?.split("/")?.filter { it.isNotEmpty() } ?: return null
    var file: DocumentFile? = this
    segments.forEach {
        file = file?.findCachedFile(it)
    }
    return file
}

@Synchronized
fun DocumentFile.getChildMap(): Map<String, DocumentFile> {
    // This function never refreshes an entry once it is stored. Children with null names are left
    // out, and for duplicate names toMap keeps the last one.
    return DocumentFileCache.cache[uri.toString()] ?: run {
        val t1 = System.currentTimeMillis()
        val entries = listFiles()
        val t2 = System.currentTimeMillis()
        val t = (t2 - t1) / 1000.0
        AppLog.log(logTag, "Cached ${entries.size} entries in $uri in ${t}s")
        val map = entries
                .mapNotNull {
                    val name = it.name
                    if (name != null) {
                        name to it
                    } else {
                        null
                    }
                }
                .toMap()
        DocumentFileCache.cache[uri.toString()] = map
        map
    }
}

fun DocumentFile.openOutputStream2(context: Context, mode: String = "wt"): OutputStream? {
    // The default "wt" mode truncates any existing content.
    return context.contentResolver.openOutputStream(this.uri, mode)
}

fun DocumentFile.openInputStream2(context: Context): InputStream? {
    return context.contentResolver.openInputStream(this.uri)
}

/**
 * Fast method for retrieving the names of sub files
 */
fun DocumentFile.scanFileNames(context: Context): List<String>? {
    val startTime = System.currentTimeMillis()
    val files = FileX(context, uri, null).list()

    // Each listed entry is parsed as a URI, and only the text after the last slash in its last
    // path segment is kept. Returns null if listing failed.
    return files?.map { Uri.parse(it) }
            ?.mapNotNull { it.lastPathSegment }
            ?.mapNotNull { it.split("/").lastOrNull() }
            ?.also {
                val t = (System.currentTimeMillis() - startTime) / 1000.0
                AppLog.log(logTag, "Scan of ${it.size} files on $uri took ${t}s")
            }
}
