/*
 * Reads package metadata from PackageManager: version code and name, lookup and install checks,
 * and the modification time of a package's source file. Version code and name for this app's own
 * package are memoized in file-level variables shared by every Context in the process. Other
 * package names are queried on each call. All helpers except getPackageLastModified catch any
 * exception and fall back to 0, an empty string, null or false.
 */
package org.lansaza.lib.extensions

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import org.lansaza.lib.AppLog
import java.io.File

/**
 * Process-wide caches for this app's own package only; null means not yet read.
 */
private var cachedVersionName: String? = null
private var cachedVersionCode: Int? = null

/**
 * Integer division of this app's version code: 23_040_105 gives 23.
 */
fun Context.getMajorVersion() = getVersionCode() / 1_000_000

/**
 * A successful read of this app's own package is cached for the process; a failure returns 0 and is not cached, so the next
 * call retries.
 */
fun Context.getVersionCode(pkgName: String = packageName): Int {
    if (pkgName == packageName) cachedVersionCode?.let { return it }
    return try {
        val packageInfo: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
        packageInfo.versionCode.also {
            if (pkgName == packageName) cachedVersionCode = it
        }
    } catch (e: Exception) {
        AppLog.warningWithThrowable(this@getVersionCode.logTag(), "Unable to read version info", e)
        0
    }
}

fun Context.getVersionName(pkgName: String = packageName): String {
    if (pkgName == packageName) cachedVersionName?.let { return it }
    return try {
        val packageInfo: PackageInfo = packageManager.getPackageInfo(pkgName, 0)
        (packageInfo.versionName ?: throw Exception("Unable to read version info")).also {
            if (pkgName == packageName) cachedVersionName = it
        }
    } catch (e: Exception) {
        AppLog.warningWithThrowable(this@getVersionName.logTag(), "Unable to read version info", e)
        ""
    }
}

/**
 * An empty name returns null without a lookup, and an unknown package returns null without
 * logging; other errors are logged.
 */
fun Context.findPackageInfo(pkgName: String): PackageInfo? {
    if (pkgName.isEmpty()) {
        return null
    }
    return try {
        packageManager?.getPackageInfo(pkgName, PackageManager.GET_META_DATA)
    } catch (nfe: PackageManager.NameNotFoundException) {
        null
    } catch (e: Exception) {
        AppLog.errorWithThrowable(this.logTag(), "Unable to search pkg", e)
        null
    }
}

fun Context.isPackageInstalled(pkgName: String): Boolean {
    if (pkgName.isEmpty()) {
        return false
    }
    return try {
        // findPackageInfo already turns NameNotFoundException into null, so a missing package
        // yields false through the normal path.
        findPackageInfo(pkgName) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    } catch (e: Exception) {
        AppLog.errorWithThrowable(this.logTag(), "Unable to search pkg", e)
        false
    }
}

/**
 * Returns the last-modified time of the file at the package's sourceDir, or 0 when the package is
 * unknown or the file is absent; only NameNotFoundException is caught.
 */
fun Context.getPackageLastModified(pkgName: String): Long {
    try {
        val appInfo = packageManager.getApplicationInfo(pkgName, 0)
        appInfo?.run {
            File(sourceDir).takeIf { it.exists() }?.let {
                return it.lastModified()
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // Do nothing
    }
    return 0
}
