package org.lansaza.lib.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * Returns the file name without extension.
 * @return the file name without the extension
 */
fun String.getFileNameWithoutExtension(): String {
    val name = getLastPathSegment()
    if (name.isEmpty()) {
        return name
    }
    // For example "dir/photo.jpg" gives "photo", "archive.tar.gz" gives "archive.tar" and
    // ".nomedia" gives "".
    val lastDot = name.lastIndexOf('.')
    val lastSep = name.lastIndexOf(File.separator)
    return if (lastSep < 0) {
        if (lastDot < 0) name else name.substring(0, lastDot)
    } else {
        if (lastDot < 0) {
            name.substring(lastSep + 1)
        } else {
            name.substring(lastSep + 1, lastDot)
        }
    }
}

/**
 * Returns the mimetype of a [File]
 * @param context for using the [ContentResolver]
 * @param default if no mime type can be found this will be used
 * @return the mimetype or default
 */
fun File.getMimeType(
    context: Context,
    default: String = "application/octet-stream"
): String {
    return Uri.fromFile(this).getMimeType(context, default)
}

/**
 * Returns the mimetype of a [Uri]
 * @param context for using the [ContentResolver]
 * @param default if no mime type can be found this will be used
 * @return the mimetype or default
 */
fun Uri.getMimeType(
    context: Context,
    default: String = "application/octet-stream"
): String {
    // Content uris ask their provider; any other scheme is guessed from the extension.
    return if (ContentResolver.SCHEME_CONTENT == scheme) {
        val cr = context.contentResolver
        cr.getType(this) ?: default
    } else {
        // With no extension this yields "", the lookup finds nothing and default is returned.
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(this.toString())
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            fileExtension.lowercase(Locale.getDefault())
        ) ?: default
    }
}

/**
 * Joins [first] and [second] Strings with a forward slash ([/]),
 * removing leading forward slashes from both and trailing ones from the result.
 * @param first might or might not have a leading forward slash
 * @param second might or might not have a leading forward slash
 * @return one single [String] joined with a forward slash
 */
fun joinPaths(first: String?, second: String?): String {
    // For example "/a" and "/b/" give "a/b", null and "x" give "/x", and null and null give "".
    return (first?.trimStart('/').orEmpty() + "/" + second?.trimStart('/').orEmpty()).trimEnd('/')
}

/**
 * Gets the [File]'s name
 * @return the file name
 */
fun String.getLastPathSegment(): String {
    if (isEmpty()) {
        return this
    }
    // With no slash, lastIndexOf is -1 and the whole string is returned; a trailing slash gives
    // "".
    return substring(lastIndexOf('/') + 1)
}
