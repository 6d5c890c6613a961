/*
 * Builds the list of preset packs the loader offers, adding sources in a fixed order. Featured
 * items built from the featured config and remote config come first. When an SD card root is
 * given, folder packs and the autosave backup packs follow. APK packs found through the content
 * provider filter come last. The folder and APK sources share one filter on the variant's file
 * extension, and every source receives includeInternal. The scan runs synchronously, logging each
 * source's count and the total time.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FeaturedItem
import org.lansaza.lib.loader.data.FolderPack
import org.lansaza.lib.loader.data.BackupFolderPack
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.remoteconfig.RemoteConfig

class PresetPackScanner (
    private val context: Context,
    private val presetVariant: PresetVariant,
    private val remoteConfig: RemoteConfig,
    private val includeInternal: Boolean = false,
    private val presetProviderIntentFilter: String = presetVariant.contentProviderFilter,
    private val featuredConfigName: String = presetVariant.featuredConfigName,
    private val presetFolder: String = presetVariant.folderName,
    private val sdCardRoot: DocumentFile? = null
) {

    /**
     * The result order follows the addAll calls, so featured entries come first. Nothing is
     * removed if two sources report the same pack.
     */
    fun scanPacks(): ArrayList<ContentPack> {
        val ts = System.currentTimeMillis()

        val resultList = ArrayList<ContentPack>()
        val presetFilter = object : PackLoader.StringFilter {
            override fun accept(name: String): Boolean {
                // With extension "xyz", "a.xyz" passes, but "a.XYZ" and "axyz" fail, because
                // endsWith is case-sensitive and the dot is required.
                return name.endsWith("." + presetVariant.fileExtension)
            }
        }

        val featured = FeaturedItem.createFeaturedItems(
            context,
            featuredConfigName,
            remoteConfig,
            includeInternal)

        AppLog.info(this.logTag(), "Featured packs found: ${featured.size}")
        resultList.addAll(featured)

        // With a null sdCardRoot, both folder packs and backup packs are skipped entirely.
        sdCardRoot?.let {
            val sdPacks = FolderPack.listFolders(
                it,
                presetFolder,
                presetFilter,
                includeInternal)

            AppLog.info(this.logTag(), "SD packs found: ${sdPacks.size}")
            resultList.addAll(sdPacks)

            val backupPacks = BackupFolderPack.createFolderPack(
                it,
                "autosave",
                includeInternal)
            AppLog.info(this.logTag(), "Backup packs found: ${backupPacks.size}")
            resultList.addAll(backupPacks)
        }

        val apkPacks = APKPresetPack.findPacks(
            context,
            remoteConfig,
            presetFolder,
            presetProviderIntentFilter,
            presetFilter,
            includeInternal)
        AppLog.info(this.logTag(), "APK packs found: ${apkPacks.size}")
        resultList.addAll(apkPacks)

        // The elapsed time spans all sources, including the featured and APK lookups.
        val dt = System.currentTimeMillis() - ts

        AppLog.info(this.logTag(), "Rescan complete in ${dt}ms: ${resultList.size} packs found")

        return resultList
    }
}
