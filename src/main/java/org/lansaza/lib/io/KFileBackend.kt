/*
 * Defines the operations every storage backend offers for a KFile and picks the backend to use for
 * it. Callers get an instance from BackendFactory.create and then call open, listFiles,
 * getLastModified or exists on it. Subclasses share listAssets and listStream, which build each
 * listed child by appending the accepted name to this KFile.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileBuilder
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.utils.StreamUtils

/**
 * The generic base for a Backend, handling access to [KFile]s
 */
abstract class KFileBackend(protected val kFile: KFile) {

    open val isFolder: Boolean = false

    open fun exists(context: Context): Boolean {
        // The cache is consulted first; failing that, existence is probed by fully opening the
        // file and closing its stream, and any exception means it does not exist.
        return KFileCache.get(context).getFile(context, kFile, false) != null || try {
            open(context).stream.close()
            true
        } catch (e: Exception) {
            false
        }

    }

    open fun getFile(context: Context): File? {
        return null
    }

    abstract fun open(context: Context): StreamResource

    abstract fun getLastModified(context: Context): Long

    abstract fun listFiles(context: Context, filter: KFileFilter): Array<KFile>

    @Throws(IOException::class)
    protected fun listAssets(assets: AssetManager, filter: KFileFilter, result: ArrayList<KFile>) {
        // With an archive set, the archive asset is opened and its entries under path are listed;
        // otherwise path is an asset directory, and a null listing adds nothing.
        if (kFile.archive.isNotEmpty()) {
            listStream(assets.open(kFile.archive), filter, result)
        } else {
            assets.list(kFile.path)?.filter {
                filter.accepts(it)
            }?.forEach {
                result.add(KFileBuilder(kFile).appendPath(it).build())
            }
        }
    }

    @Throws(IOException::class)
    protected fun listStream(inputStream: InputStream, filter: KFileFilter, result: ArrayList<KFile>) {
        StreamUtils.listFiles(inputStream, kFile.path).filter {
            filter.accepts(it)
        }.forEach {
            result.add(KFileBuilder(kFile).appendPath(it).build())
        }
    }

    /**
     * Factory for [KFileBackend]
     */
    companion object BackendFactory {

        fun create(context: Context, kFile: KFile): KFileBackend {
            // Checks run in this order, so a space authority wins over the sdcard and local
            // provider tests; the !! on the second parseSpaceId call assumes it returns the same
            // non-null value as the first.
            return if (KFile.parseSpaceId(kFile.authority) != null) {
                SpaceBackend(kFile, KFile.parseSpaceId(kFile.authority)!!)
            } else if (KFile.isSdcardAuthority(kFile.authority)) {
                // Sdcard files are tried as storage documents first, then through the package
                // route.
                ChainBackend(kFile, listOf(DocumentBackend(kFile), PackageBackend(kFile)))
            } else if (kFile.authority.startsWith(DeviceConfig.get(context).localContentProviderAuthority, ignoreCase = true)) {
                AssetsBackend(kFile)
            } else {
                PackageBackend(kFile)
            }
        }
    }
}
