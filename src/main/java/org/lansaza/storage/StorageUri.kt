package org.lansaza.storage

import android.net.Uri
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

object StorageUri {

    const val ARCHIVE_SCHEME = "archive"
    const val SPACE_SCHEME = "space"
    const val ASSETS_SCHEME = "assets"
    const val EXT_SCHEME = "ext"

    const val PATH_PARAM = "path"

    /**
     * The archive goes in the uri path and the file inside it in the path query parameter.
     */
    fun archiveUri(archivePath: String, filePath: String): Uri {
        return Uri.Builder()
            .scheme(ARCHIVE_SCHEME)
            .path(archivePath)
            .appendQueryParameter(PATH_PARAM, filePath)
            .build()
    }

    fun assetsUri(path: String): Uri {
        return Uri.Builder()
            .scheme(ASSETS_SCHEME)
            .path(path)
            .build()
    }

    /**
     * The space folder name takes the path slot (SpaceProvider reads it back with
     * PresetSpace.parseFolderName), so the file location must travel in the path query parameter.
     */
    fun spaceUri(spaceId: PresetSpace, path: String): Uri {
        return Uri.Builder()
            .scheme(SPACE_SCHEME)
            .path(spaceId.folderName)
            .appendQueryParameter(PATH_PARAM, path)
            .build()
    }

    fun extUri(path: String): Uri {
        return Uri.Builder()
            .scheme(EXT_SCHEME)
            .path(path)
            .build()
    }

    /**
     * Never throws; a string that fails to parse yields a uri whose scheme carries the original
     * text.
     */
    fun parseUri(uriString: String): Uri {
        try {
            return Uri.parse(uriString)
        } catch (e: Exception) {
            AppLog.w(logTag(),"Cannot parse uri: $uriString")
            // Fall back to a uri marked as invalid instead of failing
            return Uri.Builder().scheme("invalid://$uriString").build()
        }
    }

    /**
     * Both schemes keep the file location in PATH_PARAM, not in the uri path.
     */
    fun isArchiveOrSpace(uri: Uri): Boolean {
        return uri.scheme == ARCHIVE_SCHEME || uri.scheme == SPACE_SCHEME
    }

    /**
     * The location of the file a uri points to: PATH_PARAM for archive and space uris, else the
     * uri path.
     */
    fun filePath(uri: Uri): String? {
        return if (isArchiveOrSpace(uri)) uri.getQueryParameter(PATH_PARAM) else uri.path
    }
}
