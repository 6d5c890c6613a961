/*
 * Builds preset packs from the asset folders of installed packages that publish a content provider
 * for a given intent action, plus the app's own provider. findPacks first turns providers into
 * authority/package pairs and creates one top-level pack per pair. It then appends the built-in
 * pack and expands each top-level pack into itself plus one sub-pack per dot-free child folder.
 * Finally it drops packs whose folder lists no asset matching the filter. Asset listing goes
 * through lstAssetsIn, which reads another package's assets through a restricted package context.
 * The mutable lastUpdateTime is raised by isAvailable and feeds the archive URIs of the pack and
 * of the PackPresetEntry items that loadItems creates.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.getPackageLastModified
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.PackLoader.StringFilter
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.utils.PackageUtils

/**
 * A [ContentPack] from an external package/provider
 */
class APKPresetPack : ContentPack {
    private val packageName: String
    private val authority: String
    private val title: String
    private val description: String
    private val priority: Int

    /**
     * Asset path inside the package; sub-packs hold a child path such as presets/a, built by
     * lstAssetsIn.
     */
    private val folder: String
    private val sourceType: Int
    private val parentPack: APKPresetPack?

    private var lastUpdateTime = 0L
    /**
     * Package manager update time, fetched on the first getLastModified call and reused
     * afterwards; it stays null for org.lansaza. packages.
     */
    private var cachedUpdateTime: Long? = null

    constructor(
        context: Context,
        packageName: String,
        authority: String,
        folder: String,
        parent: APKPresetPack?,
        license: PackLicense,
        type: Int = 0,
    ) : super(parent, license) {
        this.packageName = packageName
        this.title = PackageUtils.getStringResource(context, packageName, "kustom_pack_title")
        this.description = PackageUtils.getStringResource(context, packageName, "kustom_pack_description")
        // The app's own package starts at -95 and others at -100; 10 is added when the pack needs
        // pro and the user lacks it, so a foreign pro-only pack for a free user gets -90.
        // getVersion returns this value.
        this.priority = (if (context.packageName == packageName) {
            -95
        } else {
            -100
        }).let {
            val isNotPro = !license.isUserPro && license.packRequiresPro
            if (isNotPro) it + 10 else it
        }

        this.authority = authority
        this.folder = folder
        this.parentPack = parent
        this.sourceType = type
    }

    override fun getParent(): APKPresetPack? {
        return parentPack
    }

    fun getPackageName(): String {
        return packageName
    }

    fun getAuthority(): String {
        return authority
    }

    fun setLastUpdateTime(lastUpdateTime: Long) {
        this.lastUpdateTime = lastUpdateTime
    }

    fun getLastUpdateTime(): Long = lastUpdateTime

    override fun getDescription(context: Context): String {
        return description
    }

    override fun getDisplayName(context: Context): String = ""

    override fun getLastModified(context: Context): Long {
        // Packages under org.lansaza. report 0 and skip the package manager lookup.
        if (packageName.startsWith("org.lansaza.")) {
            return 0
        }
        // getPackageInfo throws NameNotFoundException for a package that is not installed; that is
        // not caught here, so nothing is cached in that case.
        return cachedUpdateTime ?: run {
            val updateTime = context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
            cachedUpdateTime = updateTime
            updateTime
        }
    }

    override fun getSubtitle(context: Context): String {
        return ResourceRef.create(packageName, sourceType).toString()
    }

    override fun getVersion(): Int {
        return priority
    }

    override fun getTitle(context: Context): String {
        return title
    }

    override fun getSourceUri(): Uri {
        // Uses the current lastUpdateTime, which is 0 until setLastUpdateTime or isAvailable
        // changes it.
        return ArchiveUri.create(authority, packageName, folder, lastUpdateTime).uri
    }

    override fun isAvailable(context: Context): Boolean {
        val packageLastUpdateTime = context.getPackageLastModified(packageName)
        // Returns true only when the package reports a newer time than the stored one, and then
        // stores it. A repeated call returns false until the package changes again, and the first
        // call succeeds whenever the reported time is above 0.
        if (lastUpdateTime < packageLastUpdateTime) {
            lastUpdateTime = packageLastUpdateTime
            return true
        }
        return false
    }

    public fun readMeta(context: Context): String {
        return ""
    }

    override fun loadItems(context: Context, filter: StringFilter): List<PackLoader> {
        // Each asset path under folder accepted by filter becomes one PackPresetEntry owned by
        // this pack.
        return lstAssetsIn(context, packageName, folder, filter).map {
            PackPresetEntry(this, it)
        }
    }

    companion object {
        private fun toAuthorityPair(info: ResolveInfo?): Pair<String?, String?> {
            return Pair(info?.providerInfo?.authority, info?.providerInfo?.packageName)
        }

        private fun isValidPair(pair: Pair<String?, String?>): Boolean {
            return pair.first != null && pair.second != null
        }

        private fun createPack(
            context: Context,
            info: Pair<String?, String?>,
            folder: String,
            isUserPro: Boolean,
            remoteConfig: RemoteConfig,
        ): APKPresetPack? {
            // Yields no pack when the authority is null. The license marks the pack as needing pro
            // when remote config does not list the package; second is non-null because findPacks
            // applies isValidPair first.
            return info.first?.let {
                APKPresetPack(
                    context, info.second!!, it, folder, null, PackLicense(
                        isUserPro,
                        !remoteConfig.getHasPackage(info.second!!),
                    )
                )
            }
        }

        private fun listSubPacks(context: Context, pack: APKPresetPack): List<APKPresetPack> {
            // The pack comes first, followed by one child per visible entry of its folder, sharing
            // package, authority and license; children are not expanded further. For a folder
            // presets holding a and b.json, only presets/a becomes a sub-pack.
            val list = arrayListOf(pack)
            lstAssetsIn(context, pack.getPackageName(), pack.folder, VisibleNameFilter()).forEach {
                list += APKPresetPack(
                    context,
                    pack.getPackageName(),
                    pack.getAuthority(),
                    it,
                    pack,
                    pack.license,
                )
            }
            return list
        }

        private fun hasEntries(
            context: Context,
            filter: StringFilter,
            pack: APKPresetPack,
        ): Boolean {
            // A parent whose folder holds only subfolders is dropped here, while its sub-packs can
            // still pass and keep it as their parent.
            return lstAssetsIn(context, pack.getPackageName(), pack.folder, filter).isNotEmpty()
        }

        fun findPacks(
            context: Context,
            remoteConfig: RemoteConfig,
            folder: String,
            provider: String,
            filter: StringFilter,
            isUserPro: Boolean,
        ): List<ContentPack> {
            // The sequence is lazy and runs at toList; provider packs come before the built-in
            // pack, whose authority is the app package plus .provider and which never requires
            // pro.
            val providers: List<ResolveInfo> =
                context.packageManager.queryIntentContentProviders(Intent(provider), 0)
            return providers
                .asSequence()
                // Load details
                .mapNotNull { toAuthorityPair(it) }
                // Skip providers without authority or package
                .filter { isValidPair(it) }
                // Create the pack
                .mapNotNull {
                    createPack(context, it, folder, isUserPro, remoteConfig)
                }

                // Add the builtin pack
                .plus(
                    APKPresetPack(
                        context,
                        context.packageName,
                        context.packageName + ".provider",
                        folder,
                        null,
                        PackLicense(
                            isUserPro,
                            false,
                        )
                    )
                )

                // Add the sub packs of each pack
                .flatMap { listSubPacks(context, it) }

                // Skip packs without matching entries
                .filter { hasEntries(context, filter, it) }

                .toList()
        }

        /**
         * List the assets of [packageName] in [path] accepted by [filter]
         */
        private fun lstAssetsIn(
            context: Context,
            packageName: String,
            path: String,
            filter: StringFilter,
        ): List<String> {
            // Returns path-prefixed names, so entry x under presets becomes presets/x. Empty names
            // and names with a slash are dropped. Any exception, including an unknown package, is
            // logged and yields an empty list, as does a null asset list.
            return try {
                val assetManager =
                    context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED)?.assets
                assetManager?.list(path)
                    ?.mapNotNull {
                        if (it.isNotEmpty() && !it.contains('/')) {
                            when {
                                filter.accept(it) -> it
                                else -> null
                            }
                        } else {
                            null
                        }
                    }
                    ?.map {
                        "${path}/${it}"
                    }
            } catch (e: Exception) {
                AppLog.w(logTag, "Unable to list provider $packageName/$path", e)
                null
            } ?: emptyList()
        }
    }

    /**
     * Accepts non-empty names without a dot, treating dotted names as files rather than
     * subfolders.
     */
    private class VisibleNameFilter : StringFilter {
        override fun accept(name: String): Boolean {
            return !name.contains('.') && name.isNotEmpty()
        }
    }
}
