package org.lansaza.lib.extensions

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.IOException

/**
 * Resolves the actual filename of [this] URI
 *
 * @param context the context
 * @param extension an optional extension to be enforced to the filename
 * @return the name
 */
@Throws(IOException::class)
fun Uri.getDisplayName(context: Context, extension: String? = null): String {
    var result: String? = null
    if (scheme == ContentResolver.SCHEME_CONTENT) {
        context.contentResolver.query(this, null, null, null, null)?.use { cursor ->
            result = if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } else {
                    null
                }
        }
    }
    // Fallback order is the provider's display name, then the last path segment, then "unknown".
    var name = result ?: lastPathSegment ?: "unknown"
    // The check has no dot, so a name like "photopng" is left as is for extension "png".
    if (extension != null && !name.endsWith(extension)) {
        name += ".$extension"
    }
    return name
}
