// Stand-in for xyz.quaver:documentfilex (not served here): a File view of a document tree that lists its children.
package xyz.quaver.io

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File

class FileX(private val context: Context, val uri: Uri) : File(uri.path ?: "") {
    /** The children's document uris, or null when the uri is no listable tree */
    override fun list(): Array<String>? =
        DocumentFile.fromTreeUri(context, uri)?.takeIf { it.isDirectory }?.listFiles()?.map { it.uri.toString() }?.toTypedArray()
}
