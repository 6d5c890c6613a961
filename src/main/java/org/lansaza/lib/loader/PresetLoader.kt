/*
 * Builds the flat list of entries a loader screen shows, reading each preset space's stored config
 * from the app's private config directory. getItems first collects the komponent space and then
 * adds the entries for the build flavor, inserting plural-name header rows only when a komponent
 * entry exists. Each entry's title and description come from PresetInfo parsed from its config
 * file, with a per-variant fallback title when the file is absent or unreadable. Whether a space
 * counts as configured depends only on its config file having content.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.annotation.WorkerThread
import java.io.File
import java.util.LinkedList
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.GridConfigStore
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.R
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.ResourceTextItem
import org.lansaza.storage.FileStorage

object PresetLoader {

    /**
     * Blocking, because every entry reads its config file from disk. Example with the widget
     * flavor, a stored komponent space 1 and two widgets: komponent header, komponent entry,
     * widget header, then the two widget entries. Without the komponent config, only the two
     * widget entries remain, with no headers.
     */
    @WorkerThread
    fun getItems(context: Context): List<LoaderItem> {
        val list = LinkedList<LoaderItem>()

        getVariantItems(context).takeIf { it.isNotEmpty() }?.let {
            list.add(ResourceTextItem(PresetVariant.komponent.pluralFriendlyNameResId))
            list.addAll(it)
        }

        // This is true only when komponent entries were added, so the flavor header appears only
        // as a divider after them.
        if (list.isNotEmpty()) {
            list.add(ResourceTextItem(BuildEnv.getFlavor().pluralFriendlyNameResId))
        }

        // Flavors outside these four add nothing, so the list may hold only the komponent section
        // or be empty.
        when (BuildEnv.getFlavor()) {
            PresetVariant.lockscreen -> list.add(createLockscreenItem(context))
            PresetVariant.wallpaper -> list.add(createWallpaperItem(context))
            PresetVariant.widget -> list.addAll(getWidgetItems(context))
            PresetVariant.watchface -> list.addAll(getWatchfaceItems(context))
            else -> {
                // Leave as is
            }
        }

        return list
    }


    private fun getVariantItems(context: Context): List<ActiveSpaceEntry> {
        // Only space 1 of the komponent variant is considered, and it is kept only if its config
        // file has content, which is why configured is set to true outright.
        return listOf(1).map {
            PresetSpace(PresetVariant.komponent, it)
        }.filter {
            hasStoredConfig(context, it)
        }.map {
            val presetInfo = readPresetInfo(context, it)
            ActiveSpaceEntry(
                id = it,
                title = presetInfo?.title ?: context.getString(R.string.notification_channel_name),
                description = presetInfo?.description ?: "",
                configured = true,
                previewUri = null
            )
        }
    }


    private fun getWidgetItems(context: Context): List<ActiveSpaceEntry> {
        // Each GridConfigStore record becomes an entry even when its config file is missing, in
        // which case configured is false; a blank stored title falls back to the space's own
        // title.
        return GridConfigStore.getAll(context).map {
            // The space id is the widget id
            PresetSpace(PresetVariant.widget, it.widgetId).let { spaceConfig ->
                val presetInfo = readPresetInfo(context, spaceConfig)
                ActiveSpaceEntry(
                    id = spaceConfig,
                    title = presetInfo?.title?.nullIfBlank() ?: spaceConfig.title,
                    description = presetInfo?.description ?: "",
                    configured = hasStoredConfig(context, spaceConfig),
                    previewUri = null
                )
            }
        }
    }

    private fun getWatchfaceItems(context: Context): List<ActiveSpaceEntry> {
        // Watchface spaces come from the ids FileStorage lists, not from a fixed range.
        return FileStorage.listConfigIds(context).filter { it.presetVariant == PresetVariant.watchface }.map {
            val presetInfo = readPresetInfo(context, it)
            // The space id is always appended, so the title "Clock" on space 2 gives "Clock 2",
            // and a blank title falls back to the generic watchface name. Space 0 can never be
            // deleted.
            ActiveSpaceEntry(
                id = it,
                title = (presetInfo?.title?.nullIfBlank() ?: context.getString(PresetVariant.watchface.singularFriendlyNameResId)) + " ${it.spaceId}",
                description = presetInfo?.description ?: "",
                configured = hasStoredConfig(context, it),
                previewUri = null,
                canDeleteSpace = it.spaceId != 0
            )
        }
    }

    private fun createLockscreenItem(context: Context): ActiveSpaceEntry {

        // Lockscreen and wallpaper each use the single space 0; unlike widgets and watchfaces, a
        // blank but non-null title is kept as is.
        val lockScreenConfig = PresetSpace(PresetVariant.lockscreen, 0)
        val presetInfo = readPresetInfo(context, lockScreenConfig)
        val name = presetInfo?.title ?: context.getString(PresetVariant.lockscreen.singularFriendlyNameResId)
        val description = presetInfo?.description ?: ""
        return ActiveSpaceEntry(
            id = lockScreenConfig,
            title = name,
            description = description,
            configured = hasStoredConfig(context, lockScreenConfig),
            previewUri = null,
        )
    }

    private fun createWallpaperItem(context: Context): ActiveSpaceEntry {
        val wallpaperSpace = PresetSpace(PresetVariant.wallpaper, 0)
        val presetInfo = readPresetInfo(context, wallpaperSpace)
        val name = presetInfo?.title ?: context.getString(PresetVariant.wallpaper.singularFriendlyNameResId)
        val description = presetInfo?.description ?: ""
        return ActiveSpaceEntry(
            id = wallpaperSpace,
            title = name,
            description = description,
            configured = hasStoredConfig(context, wallpaperSpace),
            previewUri = null,
        )
    }


    private fun hasStoredConfig(context: Context, space: PresetSpace): Boolean {
        // File.length() returns 0 for a missing file, so a missing file and an empty file both
        // count as unconfigured.
        return configFile(context, space).length() > 0L
    }

    private fun readPresetInfo(context: Context, space: PresetSpace): PresetInfo? {
        return try {
            // A path that is not a regular file yields null without an exception, and any parse or
            // I/O failure is logged and also yields null, so callers fall back to default titles.
            configFile(context, space).takeIf { it.isFile }?.inputStream()?.use {
                PresetInfo.fromStream(it)
            }
        } catch (e: Exception) {
            AppLog.w(this.logTag(), "Unable to read preset info")
            null
        }
    }

    /**
     * A space's stored config, as LocalConfigProvider keeps it: the "config" dir, named by the space
     */
    private fun configFile(context: Context, space: PresetSpace): File =
        File(context.getDir("config", Context.MODE_PRIVATE), space.folderName)
}
