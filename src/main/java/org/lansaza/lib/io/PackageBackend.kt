/*
 * Reads data published by other apps, identified through the KFile authority. Listing and opening
 * first try the providing package's own assets through a restricted package context, then fall
 * back to querying or reading that app's content provider. In debug builds a flag can force the
 * content provider route. Timestamps and labels come from the providing package's install data.
 */
package org.lansaza.lib.io

import android.content.Context
import android.content.pm.PackageManager
import java.io.FileNotFoundException
import java.io.InputStream
import org.lansaza.api.Provider
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugFlagSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.KFile
import org.lansaza.lib.KFile.KFileBuilder
import org.lansaza.lib.KFile.KFileFilter
import org.lansaza.lib.StreamResource
import org.lansaza.lib.StreamResource.StreamResourceBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.DebugInfoCollector
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.StreamUtils

/**
 * [KFileBackend] for Package Provided data: Other apps providing data
 */
class PackageBackend(kFile: KFile) : KFileBackend(kFile) {

    override fun getLastModified(context: Context): Long {
        // When no package resolves for the authority there is no timestamp, reported as 0.
        val pkg = PackageUtils.getProviderPackage(context, kFile.authority) ?: return 0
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

        val pkg = PackageUtils.getProviderPackage(context, kFile.authority)
        // True only in debug builds with isAlwaysContentProvider on; it skips the asset route
        // entirely.
        val isDebugMock = BuildEnv.isDebug() && DebugFlagSettings[context].isAlwaysContentProvider
        if (isDebugMock) {
            AppLog.i(logTag, "Skipping assets for $kFile")
        }
        if (pkg?.isEmpty() == false && !isDebugMock) {
            try {
                listAssets(context.createPackageContext(pkg, Context.CONTEXT_RESTRICTED).assets, filter, files)
                // A successful asset listing returns here even when it is empty, so the provider
                // is not queried.
                return files.toTypedArray()
            } catch (ignored: PackageManager.NameNotFoundException) {
                // Do nothing
            } catch (e: Exception) {
                // Unexpected failures are logged and reported, and the provider query below still
                // runs; a missing package falls through silently.
                AppLog.w(logTag, "Unable to load assets from pkg: $pkg", e)
                DebugInfoCollector.reportException(context, e)
            }
        }
        val uri = Provider.buildActionUri(kFile.authority, "list", kFile.archive, kFile.path)
        // The provider answers the list action with one file name per row in the first column; a
        // null cursor gives an empty result.
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            // Iterating count times after moveToFirst visits each row once; with zero rows the
            // loop body never runs.
            for (i in 0 until cursor.count) {
                val filename = cursor.getString(0)
                if (filter.accepts(filename)) {
                    files.add(KFileBuilder(kFile).appendPath(filename).build())
                }
                cursor.moveToNext()
            }
            cursor.close()
        }
        return files.toTypedArray()
    }

    override fun open(context: Context): StreamResource {
        val pkg = PackageUtils.getProviderPackage(context, kFile.authority)
        val isDebugMock = BuildEnv.isDebug() && DebugFlagSettings[context].isAlwaysContentProvider
        if (isDebugMock) {
            AppLog.i(logTag, "Skipping assets for $kFile")
        }
        if (pkg?.isEmpty() == false && !isDebugMock) {
            try {
                val ctx = context.createPackageContext(pkg, Context.CONTEXT_RESTRICTED)
                val assets = ctx.assets
                // An empty path opens the archive asset itself; otherwise the path selects an
                // entry within it.
                val stream = if(kFile.path.isEmpty()) assets.open(kFile.archive) else StreamUtils.openArchiveEntry(assets.open(kFile.archive), kFile.path)
                return StreamResourceBuilder(kFile, stream)
                    .setLength((PackageUtils.findPackageInfo(context, pkg)?.lastUpdateTime ?: 0L))
                    .setLabel(pkg)
                    .build()
            } catch (ignored: PackageManager.NameNotFoundException) {
                // Do nothing
            } catch (e: Exception) {
                AppLog.w(logTag, "Unable to load assets from pkg context: $pkg", e)
            }

        }
        // Sdcard authorities do not fall back to the content provider and end with
        // FileNotFoundException here.
        if (KFile.isSdcardAuthority(kFile.authority)) {
            throw FileNotFoundException("Cant read from SD: $this")
        }
        // With a path, the provider is asked for the archive and the entry is extracted locally
        // below; without one, the URI is built from the archive and the full path.
        val uri = if (kFile.path.length > 0) Provider.buildFileUri(kFile.authority, null, kFile.archive) else Provider.buildFileUri(kFile.authority, kFile.archive, kFile.fullPath)
        var stream:InputStream = context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("Cant read from provider: $this")
        var pkgName = pkg

        // Without a provider package, this app's own package supplies the label and timestamp.
        if (pkgName == null) {
            // Tag lookup only, its value is not used
            logTag
            pkgName = context.packageName
        }
        if (kFile.path.length > 0) stream = StreamUtils.openArchiveEntry(stream, kFile.path)
        return StreamResourceBuilder(kFile, stream).setLength((PackageUtils.findPackageInfo(context, pkgName)?.lastUpdateTime ?: 0L)).setLabel(pkgName).build()
    }
}
