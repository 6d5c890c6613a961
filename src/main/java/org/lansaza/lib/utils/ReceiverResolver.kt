/*
 * Resolves, for a package name, the class name of a component that handles media playback for it.
 * A single map, rebuilt on demand, is filled from media-button broadcast receivers, then
 * activities that view audio content, then a fixed list of music packages. getActivityName serves
 * from that cache and rebuilds it only for installed packages missing from it, while
 * getPackageLabels builds a fresh map each call and turns it into package labels.
 */
package org.lansaza.lib.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import org.lansaza.config.KustomConstants
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.typeName

object ReceiverResolver {

    /**
     * Package name to component class name; guarded by locking on itself and replaced as a whole
     * on each rebuild.
     */
    private val activityCache = HashMap<String, String>()

    /**
     * Returns the activity name to resolve the passed pkg name
     */
    @JvmStatic
    fun getActivityName(context: Context, pkg: String): String? {
        // An empty name, or one still unresolved after a rebuild, yields an empty string rather
        // than null.
        if (pkg.length > 0) {
            synchronized(activityCache) {
                if (activityCache.containsKey(pkg))
                    return activityCache[pkg]

                // Uninstalled packages never trigger a rebuild, so repeated lookups for them stay
                // cheap.
                if (context.isPackageInstalled(pkg)) {
                    // Try to rebuild the activity cache and search the pkg
                    activityCache.clear()
                    activityCache.putAll(buildActivityMap(context))
                    if (activityCache.containsKey(pkg))
                        return activityCache[pkg]
                }
            }
        }
        return ""
    }

    /**
     * Builds a map of pkg activities
     */
    private fun buildActivityMap(context: Context): Map<String, String> {
        val activityMap = HashMap<String, String>()
        // Order matters: receivers are added first, because addActivityNames only overwrites
        // packages already present in the map.
        ReceiverResolver.addReceiverNames(context, activityMap)
        ReceiverResolver.addActivityNames(context, activityMap)
        KustomConstants.musicAppPackages.forEach {
            if (!activityMap.keys.contains(it)) {
                // Music packages without a receiver map to their own name; getPackageLabels uses
                // key == value to spot these entries.
                activityMap[it] = it
            }
        }
        return activityMap
    }

    /**
     * Add intent finded activities
     */
    private fun addActivityNames(context: Context, map: HashMap<String, String>) {
        val intent = Intent(Intent.ACTION_VIEW)
        // An ACTION_VIEW on an internal audio item URI matches activities that can open audio
        // content.
        intent.data = Uri.withAppendedPath(
            MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
            "1"
        )
        try {
            val infoList = context.packageManager.queryIntentActivities(intent, 0)
            for (info in infoList) {
                val pkg = info.activityInfo.packageName
                // Only packages that already have a media-button receiver get their entry replaced
                // by the activity name; other packages are skipped.
                if (pkg != null && map.containsKey(pkg)) {
                    map[pkg] = info.activityInfo.name
                }
            }
        } catch (e: RuntimeException) {
            AppLog.w(this.typeName, "Unable to get broadcast receivers list", e)
            DebugInfoCollector.reportException(context, e)
        }

    }

    /**
     * Add registered receiver names
     */
    private fun addReceiverNames(context: Context, map: HashMap<String, String>) {
        val customButtonsIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        var infoList: List<ResolveInfo> = ArrayList()
        try {
            infoList = context.packageManager.queryBroadcastReceivers(customButtonsIntent, 0)
        } catch (e: RuntimeException) {
            // The query is retried once after a RuntimeException; if the retry also fails, the
            // list stays empty and nothing is added.
            try {
                infoList = context.packageManager.queryBroadcastReceivers(customButtonsIntent, 0)
            } catch (e2: RuntimeException) {
                AppLog.w(this.typeName, "Unable to get broadcast receivers list", e2)
                DebugInfoCollector.reportException(context, e2)
            }

        }

        for (info in infoList) {
            val pkg = info.activityInfo
            // When a package has several receivers, the last one returned wins.
            map[pkg.packageName] = pkg.name
        }
    }


    /**
     * Returns a map of pkg and labels
     */
    @JvmStatic
    fun getPackageLabels(context: Context): Map<String, String> {
        val labels = HashMap<String, String>()

        val availablePkg = buildActivityMap(context)

        for (entry in availablePkg.entries) {
            // Entries that map a package to its own name are labelled only if that package is
            // installed; the label falls back to the package name.
            if (entry.value != entry.key || context.isPackageInstalled(entry.key)) {
                labels.put(entry.key, PackageUtils.getLabelOrDefault(context, entry.key).toString())
            }
        }

        return labels
    }

}
