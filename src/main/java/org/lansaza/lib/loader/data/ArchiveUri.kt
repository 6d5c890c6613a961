/*
 * ArchiveUri wraps a "kuri" Uri that points at one entry inside a zip archive, with the archive
 * location and the entry path carried as query parameters. The companion factories build two
 * shapes of this Uri. One is for an archive in another installed package's assets, where the
 * authority is the package name. The other is for an archive on device storage, under a fixed
 * sdcard authority. openStream and getLastModified choose by authority: sdcard resolves the
 * archive through DeviceConfig storage, the provider authority is rejected, and any other
 * authority is read from that package's assets. Both routes open the archive as a zip and locate
 * the entry with findEntryStream, while toFileUri and findVariant derive other values from the
 * same parameters.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.io.BufferedInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InvalidObjectException
import java.util.zip.ZipInputStream
import org.lansaza.config.DeviceConfig
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.findEntryStream
import org.lansaza.lib.extensions.joinPaths
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.openInputStream

/**
 * Class used to interact with a virtual archive Uri
 */
class ArchiveUri private constructor(
    val uri: Uri
) {

    /**
     * The asset name is the Uri path without its leading slash, so path "/packs/a.zip" opens asset
     * "packs/a.zip" in the package named by the authority; a null anywhere in the chain becomes
     * FileNotFoundException.
     */
    private fun openAssetStream(context: Context): InputStream {
        val packageName = uri.authority
        // With no file parameter this throws NullPointerException, whereas the sdcard route throws
        // FileNotFoundException for the same case.
        val entry = uri.getQueryParameter(FILE_KEY)!!
        return context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED)
            ?.assets?.open(uri.path!!.removePrefix("/"))
            ?.let {
                ZipInputStream(BufferedInputStream(it))
                    .findEntryStream(entry).fileStream
            } ?: throw FileNotFoundException("File not found: $uri")
    }


    /**
     * This resolves the archive the same way as openAssetStream but only reads the entry's
     * modification time, and use closes the zip afterwards.
     */
    private fun lastModifiedFromAssets(context: Context): Long {
        val packageName = uri.authority
        val entry = uri.getQueryParameter(FILE_KEY)!!
        return (context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED)
            ?.assets?.open(uri.path!!.removePrefix("/"))
            ?.let {
                ZipInputStream(BufferedInputStream(it))
                    .use { zis ->
                        zis.findEntryStream(entry).lastModified
                    }
            } ?: throw FileNotFoundException("File not found: $uri"))
    }


    /**
     * This returns null when there is no archive parameter or storage has no document for it; the
     * callers turn that null into FileNotFoundException.
     */
    private fun openArchiveStream(context: Context): InputStream? {
        val archive = uri.getQueryParameter(ARCHIVE_KEY)
            ?: return null
        return DeviceConfig.get(context).getStorageDocumentFile(archive)
            ?.openInputStream(context)
    }

    private fun openSdcardStream(context: Context): InputStream {
        val entry = uri.getQueryParameter(FILE_KEY)
            ?: throw FileNotFoundException("Empty file uri: $uri")
        return openArchiveStream(context)
            ?.let {
                ZipInputStream(BufferedInputStream(it))
                    .findEntryStream(entry).fileStream
            } ?: throw FileNotFoundException("File not found: $uri")
    }

    private fun lastModifiedFromSdcard(context: Context): Long {
        val entry = uri.getQueryParameter(FILE_KEY)
            ?: throw FileNotFoundException("Empty file uri: $uri")
        // Here use closes the archive stream once lastModified has been read.
        return (openArchiveStream(context)
            ?.use {
                ZipInputStream(BufferedInputStream(it))
                    .findEntryStream(entry).lastModified
            } ?: throw FileNotFoundException("File not found: $uri"))
    }

    fun listArchiveFiles(extensions: List<String>, recursive: Boolean = true): List<String> {
        TODO("Implement list files inside archive")
    }

    @Throws(IOException::class)
    fun openStream(context: Context): InputStream {
        logTag()
        toString()
        // The authority decides the source: the sdcard constant reads from storage, the provider
        // constant is refused, and anything else is treated as a package name.
        return when (uri.authority) {
            SDCARD_AUTHORITY -> openSdcardStream(context)
            PROVIDER_AUTHORITY -> throw UnsupportedOperationException("Relative auth not supported")
            else -> openAssetStream(context)
        }
    }

    /**
     * This builds a "kfile" Uri whose path is the archive and entry joined, with any trailing
     * slash dropped; createSdcard stores no authority parameter, so the sdcard case uses a fixed
     * authority instead.
     */
    fun toFileUri(): Uri {
        return Uri.Builder()
            .scheme("kfile")
            .authority(
                when (uri.authority) {
                    SDCARD_AUTHORITY -> "org.lansaza.sdcard.000"
                    PROVIDER_AUTHORITY -> throw InvalidObjectException("Relative Uri unsupported")
                    else -> uri.getQueryParameter(AUTHORITY_KEY)
                }
            )
            .encodedPath(
                "${joinPaths(uri.getQueryParameter(ARCHIVE_KEY),
                    uri.getQueryParameter(FILE_KEY).orEmpty()
                )}".removeSuffix("/")
            )
            .build()
    }

    /**
     * The text after the last dot of the archive parameter is tried first, so "presets.abc" looks
     * up "abc", and a name with no dot is looked up whole. The last path segment is the fallback.
     */
    fun findVariant(): PresetVariant? {
        val archive = uri.getQueryParameter(ARCHIVE_KEY)
        if (archive != null) {
            val segments = archive.split(".")
            val v = segments.lastOrNull()
                ?.let { PresetVariant.findByFileNameOrNull(it) }
            if (v != null) {
                return v
            }
        }
        return uri.pathSegments
            ?.lastOrNull()
            ?.let { PresetVariant.findByFileNameOrNull(it) }
    }


    /**
     * Returns the last modification time of the archive or file
     * @param context context
     * @return the last modification time of the archive or file
     */
    fun getLastModified(context: Context): Long {
        logTag()
        toString()
        // Any IOException, FileNotFoundException included, yields 0. The provider case's
        // UnsupportedOperationException is not an IOException and propagates.
        return try {
            when (uri.authority) {
                SDCARD_AUTHORITY -> lastModifiedFromSdcard(context)
                PROVIDER_AUTHORITY -> throw UnsupportedOperationException("Relative auth not supported")
                else -> lastModifiedFromAssets(context)
            }
        } catch (e: IOException) {
            AppLog.w(logTag(), "Unable to get last modification", e)
            0
        }
    }

    /**
     * The whole Uri is compared, modified parameter included, so the same entry recorded with two
     * timestamps gives unequal objects.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ArchiveUri)?.uri == uri
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return uri.toString()
    }

    companion object {
        private const val KURI_SCHEME = "kuri"
        private const val SDCARD_AUTHORITY = "org.lansaza.sdcard"

        private const val PROVIDER_AUTHORITY = "org.lansaza.provider"
        private const val ARCHIVE_KEY = "archive"
        private const val FILE_KEY = "file"
        private const val AUTHORITY_KEY = "authority"
        private const val MODIFIED_KEY = "modified"

        /**
         * The archive becomes both the Uri path, which openAssetStream opens, and the archive
         * parameter, which findVariant and toFileUri read; pkg becomes the authority used as the
         * package name.
         */
        fun create(
            authority: String,
            pkg: String,
            archive: String,
            lastModified: Long,
            path: String = ""
        ): ArchiveUri {
            return ArchiveUri(
                Uri.Builder()
                    .scheme(KURI_SCHEME)
                    .authority(pkg)
                    .path(archive)
                    .appendQueryParameter(ARCHIVE_KEY, archive)
                    .appendQueryParameter(FILE_KEY, path)
                    .appendQueryParameter(AUTHORITY_KEY, authority)
                    .appendQueryParameter(MODIFIED_KEY, lastModified.toString())
                    .build()
            )
        }

        /**
         * A null lastModified is stored as "0".
         */
        fun createSdcard(
            archivePath: String,
            archiveFilePath: String = "",
            lastModified: Long? = null
        ): ArchiveUri {
            return ArchiveUri(
                Uri.Builder()
                    .scheme(KURI_SCHEME)
                    .authority(SDCARD_AUTHORITY)
                    .path(archivePath)
                    .appendQueryParameter(ARCHIVE_KEY, archivePath)
                    .appendQueryParameter(FILE_KEY, archiveFilePath)
                    .appendQueryParameter(MODIFIED_KEY, (lastModified ?: 0L).toString())
                    .build()
            )
        }

        fun parse(uri: String): ArchiveUri {
            return ArchiveUri(Uri.parse(uri))
        }

        fun wrap(uri: Uri): ArchiveUri {
            return ArchiveUri(uri)
        }

        /**
         * Uri.parse throws on a null argument, so null input is caught and reported as false.
         */
        fun isKuri(uri: String?): Boolean {
            return try {
                Uri.parse(uri).scheme == KURI_SCHEME
            } catch (e: Exception) {
                false
            }
        }
    }

}
