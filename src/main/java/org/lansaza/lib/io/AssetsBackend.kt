/*
 * Serves files bundled in the app's own assets directory, either plain assets or entries inside an
 * archive asset. Listing goes through the base class's listAssets helper, and opening picks one of
 * three ways depending on which of archive and path are set. Timestamps come from the app's own
 * package install data rather than from each file.
 */
package org.lansaza.lib.io

import android.content.Context
import org.lansaza.lib.AppLog
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource
import org.lansaza.lib.StreamResource.StreamResourceBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.StreamUtils

/**
 * [KFileBackend] for internal assets (inside the APK in assets/)
 */
internal class AssetsBackend(kFile: KFile) : KFileBackend(kFile) {

    /**
     * Every asset shares the app package's last update time; any lookup failure is logged and
     * gives 0.
     */
    override fun getLastModified(context: Context): Long {
        val pkg = context.packageName
        try {
            val packageInfo = context.packageManager.getPackageInfo(pkg, 0)
            return packageInfo.lastUpdateTime
        } catch (e: Exception) {
            AppLog.w(logTag, "Unable to get package last modification for $pkg")
        }

        return 0
    }

    override fun listFiles(context: Context, filter: KFileFilter): Array<KFile> {
        val files = ArrayList<KFile>()
        listAssets(context.assets, filter, files)
        return files.toTypedArray()
    }

    override fun open(context: Context): StreamResource {
        // No archive opens path as a plain asset; an archive with an empty path opens the archive
        // asset itself; with both set, for example archive "a.zip" and path "x/y.png", the entry
        // x/y.png is read from inside a.zip.
        val stream = if (kFile.archive.isEmpty()) context.assets.open(kFile.path)
                     else if(kFile.path.isEmpty()) context.assets.open(kFile.archive) else StreamUtils.openArchiveEntry(context.assets.open(kFile.archive), kFile.path)
        return StreamResourceBuilder(kFile, stream)
                .setLength((PackageUtils.findPackageInfo(context, context.packageName)?.lastUpdateTime ?: 0L))
                .setLabel(context.packageName)
                .build()
    }
}
