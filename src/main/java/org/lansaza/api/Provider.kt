package org.lansaza.api

import android.net.Uri

/**
 * Content URIs served by preset pack providers
 */
object Provider {

    /**
     * content://authority/action/archive/path, empty parts left out
     */
    @JvmStatic
    fun buildActionUri(authority: String, action: String, archive: String?, path: String?): Uri {
        val builder = Uri.Builder().scheme("content").authority(authority).appendPath(action)
        listOf(archive, path).filter { !it.isNullOrEmpty() }.forEach { builder.appendEncodedPath(it) }
        return builder.build()
    }

    /**
     * content://authority/file/folder/file, an empty folder left out
     */
    @JvmStatic
    fun buildFileUri(authority: String, folder: String?, file: String): Uri {
        return buildActionUri(authority, "file", folder, file)
    }
}
