package org.lansaza.lib.loader

import android.content.Context
import androidx.annotation.o0_2
import java.util.LinkedList
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.GridConfigStore
import org.lansaza.config.PresetSpace
import org.lansaza.config.PresetUris
import org.lansaza.config.WatchConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.BuildFlavor
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.ResourceTextItem
import org.lansaza.storage.FileStorage

/**
 * Builds the loader list: Komponent entries under their own header first, then the entries for the
 * current build flavor.
 */
object PresetLoader {

    @o0_2
    fun getItems(context: Context): List<LoaderItem> {
        val list = LinkedList<LoaderItem>()

        getVariantItems(context).takeIf { it.isNotEmpty() }?.let {
            list.add(ResourceTextItem(PresetVariant.Komponent.getPluralFriendlyNameResId()))
            list.addAll(it)
        }

        // The flavor header is added only when Komponent entries come before it; otherwise the
        // flavor entries appear without a header.
        if (list.isNotEmpty()) {
            list.add(ResourceTextItem(BuildEnv.getFlavor().presetVariant.getPluralFriendlyNameResId()))
        }

        // Flavors not listed here add nothing, so the returned list can be empty.
        when (BuildEnv.getFlavor()) {
            BuildFlavor.Lockscreen -> list.add(createLockscreenItem(context))
            BuildFlavor.Wallpaper -> list.add(createWallpaperItem(context))
            BuildFlavor.Widget -> list.addAll(getWidgetItems(context))
            BuildFlavor.Watchface -> list.addAll(getWatchfaceItems(context))
            else -> {
                // Leave as is
            }
        }

        return list
    }


    private fun getVariantItems(context: Context): List<ActiveSpaceEntry> {
        // Only Komponent space 1 is checked, and it is kept only when it has stored config, which
        // is why hasSettings is always true here.
        return listOf(1).map {
            PresetSpace(PresetVariant.Komponent, it)
        }.filter {
            hasStoredConfig(context, it)
        }.map {
            val presetInfo = readPresetInfo(context, it)
            ActiveSpaceEntry(
                spaceConfig = it,
                presetName = presetInfo?.title ?: context.getString(R.string.notification_channel_name),
                presetDescription = presetInfo?.description ?: "",
                hasSettings = true,
                presetUri = PresetUris.uriOf(context, it)
            )
        }
    }


    private fun getWidgetItems(context: Context): List<ActiveSpaceEntry> {
        return GridConfigStore.loadGridIds(
            context
        ).map {
            // For width 320, height 180, 4 columns and 2 rows the description reads "Size: 320px x
            // 180px" and "Grid: 4 x 2" on two lines.
            val sizeInfo = GridConfigStore.loadGridSizeInfo(context, it)
            val variant = PresetVariant.Widget
            // The space id comes from the size info index, not from the grid id.
            PresetSpace(variant, sizeInfo.index).let { spaceConfig ->
                ActiveSpaceEntry(
                    spaceConfig = spaceConfig,
                    presetName = sizeInfo.title,
                    presetDescription = "Size: %dpx x %dpx\nGrid: %d x %d".format(
                        sizeInfo.width,
                        sizeInfo.height,
                        sizeInfo.columns,
                        sizeInfo.rows
                    ),
                    hasSettings = hasStoredConfig(context, spaceConfig),
                    presetUri = PresetUris.uriOf(context, spaceConfig)
                )
            }

        }
    }

    private fun getWatchfaceItems(context: Context): List<ActiveSpaceEntry> {
        val watchConfig = WatchConfig.getInstance(context)
        return FileStorage.listSpaces(context).filter { it.variant == PresetVariant.Watchface }.map {
            val presetInfo = readPresetInfo(context, it)
            // The space id is always appended, so the title "Clock" on space 2 gives "Clock 2",
            // and a blank title falls back to the generic watchface name. The active-space label
            // appears only when the preset has no description. Space 0 and the current space can
            // never be deleted.
            ActiveSpaceEntry(
                spaceConfig = it,
                presetName = (presetInfo?.title?.nullIfBlank() ?: context.getString(R.string.preset_variant_watchface_name)) + " ${it.spaceId}",
                presetDescription = presetInfo?.description ?: if (watchConfig.currentSpaceId == it.spaceId) {
                    context.getString(R.string.loader_active_space)
                } else {
                    ""
                },
                hasSettings = hasStoredConfig(context, it),
                presetUri = PresetUris.uriOf(context, it),
                canDelete = it.spaceId != 0 && it.spaceId != watchConfig.currentSpaceId
            )
        }
    }

    private fun createLockscreenItem(context: Context): ActiveSpaceEntry {

        // The lockscreen and the wallpaper each use the single space 0.
        val lockScreenConfig = PresetSpace(PresetVariant.Lockscreen, 0)
        val presetInfo = readPresetInfo(context, lockScreenConfig)
        val name = presetInfo?.title ?: context.getString(R.string.preset_variant_lockscreen_name)
        val description = presetInfo?.description ?: ""
        return ActiveSpaceEntry(
            spaceConfig = lockScreenConfig,
            presetName = name,
            presetDescription = description,
            hasSettings = hasStoredConfig(context, lockScreenConfig),
            presetUri = PresetUris.uriOf(context, lockScreenConfig),
        )
    }

    private fun createWallpaperItem(context: Context): ActiveSpaceEntry {
        val wallpaperSpace = PresetSpace(PresetVariant.Wallpaper, 0)
        val presetInfo = readPresetInfo(context, wallpaperSpace)
        val name = presetInfo?.title ?: context.getString(R.string.preset_variant_wallpaper_name)
        val description = presetInfo?.description ?: ""
        return ActiveSpaceEntry(
            spaceConfig = wallpaperSpace,
            presetName = name,
            presetDescription = description,
            hasSettings = hasStoredConfig(context, wallpaperSpace),
            presetUri = PresetUris.uriOf(context, wallpaperSpace),
        )
    }


    /**
     * A config file of size zero counts as no stored config.
     */
    private fun hasStoredConfig(context: Context, space: PresetSpace): Boolean {
        return LocalConfigProvider.getFileSize(context, "config", space.folderName) > 0L
    }

    private fun readPresetInfo(context: Context, space: PresetSpace): PresetInfo? {
        // A missing stream or any read or parse failure gives null, so callers fall back to
        // default names.
        return try {
            LocalConfigProvider.openInputStream(context, "config", space.folderName)?.use {
                PresetInfo.fromStream(it)
            }
        } catch (e: Exception) {
            AppLog.w(this.logTag(), "Unable to read preset info")
            null
        }
    }
}
