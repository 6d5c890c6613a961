/*
 * Serves preset data through content URIs of the form variant/index/type: the first segment names
 * a PresetVariant, the second is an integer index, and the third, lowercased, picks the kind of
 * answer. query answers only the "info" type and openFile only the "png" type. Both parse the URI
 * into a PresetSpace, handle notification variants here, and send every other variant to the
 * abstract queryVariant and openVariantFile that subclasses supply. Failures are logged and become
 * a null result.
 */
package org.lansaza.lib

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.InvalidObjectException
import java.util.Locale
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.notify.NotifyPresenter

/**
 * A [ContentProvider] implementation exposing preset information
 */
abstract class KustomContentProvider : ContentProvider() {


    /**
     * Get the type from the third path segment
     */
    private val Uri.segmentType: String?
        get() {
            // Fewer than three segments gives null, so getType falls back to text/plain and query
            // and openFile return null.
            val segments = pathSegments
            return if (segments == null || segments.size < 3) {
                null
            } else segments[2].lowercase(Locale.ROOT)

        }

    override fun getType(uri: Uri): String {
        // The comparison uses the lowercased segment, so "PNG" and "png" both map to image/png.
        return if (AUDIO_EXTENSION == uri.segmentType) {
            "audio/ogg"
        } else if (IMAGE_EXTENSION == uri.segmentType) {
            "image/png"
        } else "text/plain"
    }

    private fun Uri.parseVariant(): PresetSpace? {
        val segments = pathSegments
        if (segments == null || segments.size < 3) {
            return null
        }
        val wallpaperType = segments[0].lowercase(Locale.ROOT)
        // A name that findByFileName rejects with InvalidObjectException yields null instead of
        // propagating.
        val variant: PresetVariant? = try {
            PresetVariant.findByFileName(wallpaperType)
        } catch (e: InvalidObjectException) {
            null
        }

        if (variant != null) {
            // A non-numeric index such as "abc" makes toIntOrNull return null, so the URI is
            // rejected the same way as an unknown variant.
            segments[1].toIntOrNull()?.let { idx ->
                return PresetSpace(variant, idx)
            }
        }

        return null
    }


    /**
     * Not needed
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Writes are not supported: delete and update report zero rows and insert returns null.
        return 0
    }

    /**
     * Not needed
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun onCreate(): Boolean {
        return false
    }

    /**
     * Query for preset information
     */
    override fun query(
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
    ): Cursor? {
        val variantId = uri.parseVariant()
        val type = uri.segmentType

        try {
            // With no attached context, or an unparsed variant or type, the method falls through
            // to null; only the "info" type reaches queryInfo.
            context?.let { context ->
                if (variantId != null && type != null) {
                    if (AUDIO_EXTENSION != type) {
                        if (INFO_PATH == type) {
                            return queryInfo(context, variantId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is swallowed and only the URI is logged, not the throwable.
            AppLog.warning(logTag(), "Unable to get info for query: $uri")
        }

        return null

    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val variantId = uri.parseVariant()
        val type = uri.segmentType

        try {
            // Only the "png" type opens a file; with a parsed variant, ".../3/png" opens the file
            // for index 3, and anything else returns null.
            context?.let { context ->
                if (variantId != null && type != null) {
                    if (IMAGE_EXTENSION == type) {
                        return openInfoFile(context, variantId)
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.warningWithThrowable(logTag(), "Unable to get info for query: $uri", e)
        }

        return null
    }

    /**
     * Not needed
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    abstract fun openVariantFile(context: Context, space: PresetSpace): ParcelFileDescriptor?

    abstract fun queryVariant(context: Context, space: PresetSpace): Cursor?

    private fun openInfoFile(context: Context, space: PresetSpace): ParcelFileDescriptor? {
        // Notification spaces are served from the NotifyPresenter archive file for the space id,
        // opened read-only; with no archive file the result is null.
        return if (space.presetVariant == PresetVariant.notification) {
            val file = NotifyPresenter.get(context).getArchiveFile(space.spaceId)
            file?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }
        } else openVariantFile(context, space)
    }

    private fun queryInfo(context: Context, space: PresetSpace): Cursor? {
        // Notification spaces have no query data, so they never reach queryVariant.
        return if (space.presetVariant == PresetVariant.notification) {
            null
        } else queryVariant(context, space)
    }

    companion object {
        private const val IMAGE_EXTENSION = "png"
        private const val AUDIO_EXTENSION = "audio.ogg"
        private const val INFO_PATH = "info"
    }
}
