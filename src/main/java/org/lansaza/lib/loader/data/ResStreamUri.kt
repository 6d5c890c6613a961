package org.lansaza.lib.loader.data

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import java.io.IOException
import java.io.InputStream

/**
 * Convenient wrapper for stream URI pointing to a resource in a remote package.
 */
class ResStreamUri private constructor(val uri: Uri) {

    /**
     * Throws on first access if the URI has no authority.
     */
    val pkg: String by lazy {
        uri.authority!!
    }

    /**
     * Takes the path after its leading slash, so "/42" gives 42, while a missing or non-numeric
     * path gives 0.
     */
    val resId: Int by lazy {
        uri.path?.substringAfter("/")?.toIntOrNull() ?: 0
    }

    @Throws(IOException::class, PackageManager.NameNotFoundException::class)
    fun openStream(context: Context): InputStream {
        val packageManager = context.packageManager
        // Zero marks an unusable ID and is rejected before any package lookup.
        if (resId == 0) {
            throw IOException("invalid resource ID")
        }
        val resources = packageManager.getResourcesForApplication(pkg)
        return resources.openRawResource(resId)
    }

    /**
     * Equality and hash both rest on the URI, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ResStreamUri)?.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }

    companion object {

        private const val SCHEME = "res"

        fun fromResource(pkg: String, resId: Int): ResStreamUri {
            val uri = Uri.Builder()
                .scheme(SCHEME)
                .authority(pkg)
                .path(resId.toString())
                .build()
            return ResStreamUri(uri)
        }

        fun parse(uri: String): ResStreamUri {
            return ResStreamUri(Uri.parse(uri))
        }

        /**
         * Any parse failure, such as a null string, counts as not a resource URI.
         */
        fun isResUri(uri: String?): Boolean {
            return try {
                Uri.parse(uri).scheme == SCHEME
            } catch (ex: Exception) {
                false
            }
        }
    }

}
