/*
 * Turns featured entries from the remote configuration into packs that have no items and always
 * report unavailable. Their texts are read straight from the config entry. createFeaturedItems
 * keeps valid entries whose package is not installed, and gives each of them a standalone pack and
 * a pro pack that share one license.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import config.remote.ConfigFeatured
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.remoteconfig.RemoteConfig
import java.util.Collections

/**
 * Base class for the featured packs listed in the remote configuration
 */
abstract class FeaturedItem(
    featuredItem: ConfigFeatured.FeaturedItem,
    license: PackLicense,
) : ContentPack(
    parent = null,
    license = license
) {

    private val source: ConfigFeatured.FeaturedItem = featuredItem

    private val featuredUri: Uri = Uri.parse(source.url)

    /**
     * Holds the package name, which differs from the text that getTitle returns.
     */
    val title: String = source.pkg.orEmpty()

    override fun getTitle(context: Context): String = source.title.orEmpty()

    override fun getSubtitle(context: Context): String = source.icon.orEmpty()

    override fun getDisplayName(context: Context): String = source.author.orEmpty()

    override fun getDescription(context: Context): String {
        // Drops blank lines and marker lines, then keeps the first three. For example,
        // "Nice\n\nGet the pro version\nB\nC\nD" gives "Nice\nB\nC".
        return source.desc.orEmpty()
            .lines()
            .filterNot(::isEmptyText)
            .filterNot(::isStandalone)
            .filterNot(::isPro)
            .filterNot(::isProDot)
            .filterNot(::isDownload)
            .take(3).joinToString("\n")
    }

    override fun getLastModified(context: Context): Long = 0

    override fun getSortOrder(): Int {
        // Gives 1 only for a pro-only pack seen by a non-pro user, and 0 otherwise.
        return if (!license.isUserPro && license.packRequiresPro) 1 else 0
    }

    override fun getSourceUri(): Uri {
        return featuredUri
    }

    protected override fun isAvailable(context: Context): Boolean {
        return false
    }

    override fun loadItems(context: Context, filter: PackLoader.StringFilter): List<PackLoader> =
        Collections.emptyList()

    companion object {
        private fun isEmptyText(it: String) = it.isBlank()
        // Matching ignores case and needs spaces around the word, so a line that starts with
        // "Standalone" does not match.
        fun isStandalone(it: String) = it.contains(" standalone ", true)
        private fun isPro(it: String) = it.contains(" pro ", true)
        private fun isProDot(it: String) = it.contains(" pro.", true)
        fun isDownload(it: String) = it.contains(" download ", true)

        fun createFeaturedItems(
            context: Context,
            featured: String,
            remoteConfig: RemoteConfig,
            isUserPro: Boolean,
        ): List<ContentPack> {
            // A missing feature or item list gives an empty list.
            return remoteConfig.getFeature(featured)?.items
                ?.filter { it.isValid }
                ?.filter { it.pkg != null && !context.isPackageInstalled(it.pkg!!) }
                ?.also {
                    AppLog.info(logTag(), "Found ${it.size} featured items")
                }
                ?.flatMap {
                    // Every kept entry yields two packs, so the log counts half the packs
                    // returned.
                    listOf(
                        StandaloneFeaturedItem(it, PackLicense(isUserPro, it.isPro)),
                        ProFeaturedItem(it, PackLicense(isUserPro, it.isPro)),
                    )
                }
                ?.toList()
                ?: Collections.emptyList()
        }
    }
}
