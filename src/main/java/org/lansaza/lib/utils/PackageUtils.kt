/*
 * Wraps PackageManager, UsageStatsManager and ActivityManager lookups in static helpers that
 * return null, 0, empty strings or empty lists instead of throwing. Package info is cached in
 * packageInfoCache by loadPackageInfo, and the label, version-code and version-name helpers all
 * read through it. onPackageChanged and removeCachedPackageInfo evict entries so the next read
 * queries PackageManager again. Content-provider authorities are resolved once and then served
 * from their own cache. Signature comparison hashes every signing certificate of two packages and
 * reports a match when any hash is shared.
 */
package org.lansaza.lib.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import org.apache.commons.lang3.StringUtils
import org.lansaza.lib.AppLog
import java.security.MessageDigest
import java.util.TreeMap

object PackageUtils {

    private val TAG = AppLog.tagFor(PackageUtils::class.java)

    /**
     * Maps a content authority to the package that provides it; only successful resolutions are
     * stored, and every access is guarded by locking on this map.
     */
    private val authorityPackages = HashMap<String, String>()
    /**
     * Shared by loadPackageInfo, onPackageChanged and removeCachedPackageInfo; each read and write
     * locks on this map so concurrent callers never touch it unguarded.
     */
    private val packageInfoCache = HashMap<String, PackageInfo>()
    /**
     * Candidate packages scanned by getKustomVersion; only the installed ones contribute a
     * version.
     */
    private val KUSTOM_PACKAGES = arrayOf("org.lansaza.wallpaper", "org.lansaza.widget", "org.lansaza.lockscreen", "org.lansaza.watch")

    /**
     * Each byte becomes two uppercase hex digits, so the output is twice as long as the input;
     * e.g. 0xAB gives v = 171, 171 ushr 4 = 10 → 'A' and 171 and 0x0F = 11 → 'B'.
     */
    private fun toHex(bytes: ByteArray): String {
        val hexArray = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF turns signed bytes into 0..255, so negative bytes never index the
            // table with a negative value.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Get the pkg name of the foreground application
     */
    @JvmStatic
    fun getForegroundPackage(context: Context): String? {
        var pkg: String? = null
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val time = System.currentTimeMillis()
        // The query covers the 1,000,000 ms (about 16.7 minutes) before now, so apps not used in
        // that window are not considered.
        val appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                time - 1000000, time)
        if (appList != null) {
            // Keyed by lastTimeUsed so lastKey() is the most recently used app; entries with equal
            // timestamps overwrite each other and the later one in the list wins.
            val mySortedMap = TreeMap<Long, UsageStats>()
            for (usageStats in appList) {
                mySortedMap.put(usageStats.lastTimeUsed, usageStats)
            }
            // Usage stats that return no entries leave pkg null, so the running-task
            // fallback is tried.
            if (!mySortedMap.isEmpty()) {
                pkg = mySortedMap[mySortedMap.lastKey()]!!.packageName
            }
        }
        if (!StringUtils.isEmpty(pkg)) {
            return pkg
        }
        // Fall back to the top activity of the running task
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the top task is requested; if the list is empty or has no top activity, the method
        // returns null.
        val taskInfo = am.getRunningTasks(1)
        val componentInfo = if (taskInfo != null && !taskInfo.isEmpty()) taskInfo[0] else null
        if (componentInfo != null && componentInfo.topActivity != null) {
            val topPkg = componentInfo.topActivity?.packageName
            if (topPkg != null) {
                val pm = context.packageManager
                try {
                    // Resolving the name through getPackageInfo means a package that cannot be
                    // found yields null instead of its name.
                    return pm.getPackageInfo(topPkg, 0).packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    return null
                }
            }
        }
        return null
    }

    /**
     * Return the highest versionCode among the installed Kustom packages, divided by 1000000
     */
    @JvmStatic
    fun getKustomVersion(context: Context): Int {
        var versionSum = 0
        for (packageName in KUSTOM_PACKAGES) {
            if (isPackageInstalled(context, packageName)) {
                // forceLoad bypasses the cache and refreshes it; the variable keeps the maximum
                // version code, not a sum.
                versionSum = versionSum.coerceAtLeast(getVersionCodeOf(context, packageName, true))
            }
        }
        // Integer division drops the low six digits, e.g. 3150000 / 1000000 = 3; with none of the
        // packages installed the result is 0.
        return versionSum / 1000000
    }

    /**
     * Return label of specified pkg name
     */
    @JvmStatic
    fun getLabel(context: Context, pkg: String?): CharSequence {
        return getLabelOrDefault(context, pkg)
    }


    /**
     * Return label of specified pkg name or given defValue if not found
     */
    @JvmStatic
    fun getLabelOrDefault(context: Context, pkg: String?, defValue: String? = null): CharSequence {
        // An empty or null name skips PackageManager; e.g. a null pkg with a null defValue returns
        // "".
        if (pkg == null || pkg.length == 0) {
            return defValue ?: pkg ?: ""
        }

        val pm = context.packageManager
        try {
            // Uses the cached info when present, so a label can be read without a PackageManager
            // query.
            val pkgi = loadPackageInfo(context, pkg, false)
            if (pkgi != null && pkgi.applicationInfo != null) {
                val label = pkgi.applicationInfo.loadLabel(pm)
                if (label != null) {
                    return label
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return defValue ?: pkg
        }

        // Reached when no info or label was found; the package name itself stands in when defValue
        // is null.
        return defValue ?: pkg
    }

    /**
     * Return information about the given pkg name.
     *
     * @param context     A reference to Context
     * @param packageName The pkg name
     * @return The pkg info, null if pkg is not found
     */
    @JvmStatic
    fun findPackageInfo(context: Context, packageName: String): PackageInfo? {
        return loadPackageInfo(context, packageName)
    }

    /**
     * Loads information about the given pkg name.
     */
    @JvmStatic
    fun loadPackageInfo(context: Context, packageName: String, forceLoad: Boolean = false): PackageInfo? {
        // A cache hit returns without locking out other work beyond this check; the PackageManager
        // query below runs outside the lock.
        if (!forceLoad) {
            synchronized(packageInfoCache) {
                if (packageInfoCache.containsKey(packageName))
                    return packageInfoCache[packageName]
            }
        }

        var pkgInfo: PackageInfo? = null
        try {
            pkgInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package evicts any stale cached entry, so the cache never keeps info for
            // an uninstalled package after a failed lookup.
            pkgInfo = null
            synchronized(packageInfoCache) {
                packageInfoCache.remove(packageName)
            }
        } catch (e: Exception) {
            // Other failures are only logged; the cache is left untouched and null is returned.
            AppLog.w(TAG, "Unable to read version info: " + e.message)
        }

        // Only non-null results are stored, so a missing package is queried again on every call.
        if (pkgInfo != null) {
            synchronized(packageInfoCache) {
                packageInfoCache.put(packageName, pkgInfo)
            }
        }
        return pkgInfo
    }

    /**
     * Drops the cached info of a package that was added, changed or replaced; data is the
     * broadcast's "package:<name>" string.
     */
    @JvmStatic
    fun onPackageChanged(data: String?) {
        // A null argument returns without effect; removePrefix leaves the text unchanged when the
        // prefix is absent, e.g. "package:org.x" gives "org.x".
        val packageName = data?.removePrefix("package:") ?: return
        synchronized(packageInfoCache) {
            packageInfoCache.remove(packageName)
        }
    }

    /**
     * Return the resources class of the pkg
     */
    private fun getPackageResources(context: Context, pkg: String): Resources? {
        // An empty name returns null without asking PackageManager; lookup failures are logged and
        // also give null.
        if (pkg.length > 0) {
            try {
                return context.packageManager.getResourcesForApplication(pkg)
            } catch (e: Exception) {
                AppLog.w(TAG, "Unable to get package resources", e)
            }

        }
        return null
    }

    /**
     * Gets a string resource of a given pkg by its resource name
     */
    @JvmStatic
    fun getStringResource(context: Context, pkg: String, id: String): String {
        getPackageResources(context, pkg)?.let {
            val resId = it.getIdentifier(id, "string", pkg)
            // getIdentifier returns 0 when no string resource has that name, in which case the
            // method falls through to "".
            if (resId != 0) {
                return it.getString(resId)
            }
        }
        return ""
    }

    /**
     * Returns the SHA hashes of a package signatures
     */
    @JvmStatic
    @SuppressLint("PackageManagerGetSignatures")
    fun getSignatureHashes(context: Context, packageName: String = context.packageName): List<String> {
        try {

            // From API level P, signing certificates come from SigningInfo; older releases read
            // the signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo = info.signingInfo ?: throw Exception("No signing info")
                val texts: MutableList<String>
                // With several signers every current APK signer is hashed; with a single signer
                // the certificate history is hashed, so past certificates are included as well.
                if (signingInfo.hasMultipleSigners()) {
                    val signatures = signingInfo.apkContentsSigners
                    texts = ArrayList(signatures.size)
                    for (signature in signatures) {
                        // A fresh digest per signature keeps one hash from feeding into the next.
                        val digest = MessageDigest.getInstance("SHA")
                        digest.update(signature.toByteArray())
                        texts.add(toHex(digest.digest()))
                    }
                } else {
                    val signatures = signingInfo.signingCertificateHistory
                    texts = ArrayList(signatures.size)
                    for (signature in signatures) {
                        val digest = MessageDigest.getInstance("SHA")
                        digest.update(signature.toByteArray())
                        texts.add(toHex(digest.digest()))
                    }
                }
                return texts
            } else {
                val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val signatures = info.signatures ?: throw Exception("No signatures")
                val texts = ArrayList<String>(signatures.size)
                for (signature in signatures) {
                    val digest = MessageDigest.getInstance("SHA")
                    digest.update(signature.toByteArray())
                    texts.add(toHex(digest.digest()))
                }
                return texts
            }
        } catch (e: Exception) {
            // Any failure, including missing signing info, is logged and ends in an empty list.
            AppLog.w(TAG, "Unable to get signatures for pkg: " + packageName)
        }

        return emptyList()
    }

    /**
     * Gets the pkg name providing content authority
     */
    @JvmStatic
    fun getProviderPackage(context: Context, authority: String): String? {
        // The whole lookup runs under the lock, so concurrent callers for new authorities resolve
        // one at a time.
        synchronized(authorityPackages) {
            if (!authorityPackages.containsKey(authority)) {
                var pkg: String? = null
                try {
                    val providerInfo = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    if (providerInfo != null) {
                        pkg = providerInfo.packageName
                    }
                } catch (e: Exception) {
                    AppLog.w(TAG, "Unable to get resolve provider pkg", e)
                }
                // A failed or empty resolution is not cached, so the next call tries again; null
                // is returned in that case.
                if (pkg != null) {
                    authorityPackages[authority] = pkg
                    return pkg
                }
            } else {
                return authorityPackages[authority]
            }
        }

        return null
    }

    /**
     * Get versionCode of given pkg
     */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Int {
        return getVersionCodeOf(context, packageName)
    }

    /**
     * Get versionCode of given pkg
     */
    @JvmStatic
    fun getVersionCodeOf(context: Context, packageName: String, forceLoad: Boolean = false): Int {
        // Returns 0 when the package info cannot be loaded.
        return loadPackageInfo(context, packageName, forceLoad)?.versionCode ?: 0
    }

    /**
     * Get versionName of given pkg
     */
    @JvmStatic
    fun getVersionName(context: Context, packageName: String): String {
        // Reads through the cache; an unknown package gives "".
        return loadPackageInfo(context, packageName)?.versionName ?: ""
    }

    /**
     * Removes cache package info
     */
    @JvmStatic
    fun removeCachedPackageInfo(packageName: String) {
        synchronized(packageInfoCache) { packageInfoCache.remove(packageName) }
    }

    /**
     * Check if a package is installed
     */
    @Deprecated("Use Kotlin Extension PackageManagers.packageInstalled()")
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        try {
            // A successful lookup is the only path to true; a missing package is expected and
            // returns false without logging.
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            // Silent catch
        } catch (e: Exception) {
            // Unexpected errors are logged and also reported as not installed.
            AppLog.e(TAG, "Unable to search pkg", e)
        }

        return false
    }

    /**
     * Returns package associated to a given intent
     */
    @JvmStatic
    fun getIntentPackage(context: Context, intent: Intent): String? {
        try {
            // Returns the package of the activity that would handle the intent, or null if none
            // resolves or the query fails.
            val resolveInfo = context.packageManager.resolveActivity(intent, 0)
            return resolveInfo?.activityInfo?.packageName
        } catch (e: Exception) {
            AppLog.w(TAG, "Unable to get resolve intent", e)
        }

        return null
    }

    /**
     * Return true if the given pkg has the same cert of caller pkg
     */
    @JvmStatic
    fun haveSameSignatures(context: Context, pkg: String): Boolean {
        val myPkg = context.packageName
        val signatures = getSignatureHashes(context, myPkg)
        val packageSignatures = getSignatureHashes(context, pkg)
        // If either package has no hashes the result is false; otherwise one common hash among all
        // certificates is enough for true.
        if (signatures.isNotEmpty() && packageSignatures.isNotEmpty()) {
            for (signature in signatures) {
                if (packageSignatures.contains(signature)) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Open settings intent for pkg
     */
    @JvmStatic
    fun openAppSettings(context: Context, pkg: String) {
        // For example, "package:org.lansaza.widget" opens the details screen for that package.
        val packageUri = Uri.parse("package:" + pkg)
        val appSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        context.startActivity(appSettings)
    }

}
