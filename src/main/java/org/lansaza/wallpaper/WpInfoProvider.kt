/*
 * Serves the wallpaper thumbnail through a content provider. Queries return no cursor, and file
 * requests open the thumbnail read-only whatever preset space is passed.
 */
package org.lansaza.wallpaper

import android.content.Context
import android.database.Cursor
import android.os.ParcelFileDescriptor

import java.io.FileNotFoundException

import org.lansaza.config.PresetSpace
import org.lansaza.lib.KustomContentProvider

class WpInfoProvider : KustomContentProvider() {

    override fun queryVariant(context: Context, spaceId: PresetSpace): Cursor? = null

    @Throws(FileNotFoundException::class)
    override fun openVariantFile(context: Context, spaceId: PresetSpace): ParcelFileDescriptor? {
        // Any failure while opening is rethrown as the declared FileNotFoundException, keeping the
        // original message.
        try {
            return ParcelFileDescriptor.open(
                ThumbnailFiles.thumbnailFile(context),
                ParcelFileDescriptor.MODE_READ_ONLY
            )
        } catch (e: Exception) {
            throw FileNotFoundException(e.message)
        }

    }

}
