/*
 * Points to a raw resource of an installed application through a Uri with scheme "res", the
 * package as authority and the numeric id as path. create builds such a Uri, parse wraps any
 * string, and openStream reads the resource through that application's Resources.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream

/**
 * Reference to an external resource
 */
class ResourceRef private constructor(val uri: Uri) {

    companion object {
        private const val SCHEME: String = "res"

        fun create(packageName: String, resourceId: Int): ResourceRef {
            return ResourceRef(
                Uri.Builder()
                    .scheme(SCHEME)
                    .authority(packageName)
                    .path(resourceId.toString())
                    .build()
            )
        }

        fun parse(uri: String): ResourceRef = ResourceRef(Uri.parse(uri))

        fun isResourceUri(path: String?): Boolean {
            return try {
                // A null path makes Uri.parse throw, which is caught and reported as false.
                Uri.parse(path).scheme == SCHEME
            } catch (ex: Exception) {
                false
            }
        }
    }

    val packageName: String by lazy {
        // Evaluated on first use; a parsed Uri without an authority throws there.
        uri.authority!!
    }

    // Resource id is the last path segment, 0 when missing or not a number
    val resourceId: Int by lazy {
        uri.path?.substringAfterLast("/")?.toIntOrNull() ?: 0
    }

    @Throws(IOException::class)
    fun openStream(context: Context): InputStream {
        val packageManager = context.packageManager
        // Checked before the package lookup, so a missing or non-numeric id fails with
        // IOException.
        if (resourceId == 0) {
            throw IOException("invalid resource ID")
        }
        val res = packageManager.getResourcesForApplication(packageName)
        return res.openRawResource(resourceId)
    }

    override fun equals(other: Any?): Boolean {
        return (other as? ResourceRef)?.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }
}
