/*
 * Defines a fixed registry of preset kinds, each bundling its storage folder, file extension,
 * content provider filter, display name resources, preview layout flags and local file-name
 * templates. The companion's init block builds six instances, stores each in a read-only property
 * and appends it to a private list. The lookup functions reduce a file name to its last extension
 * and return the first registered variant with that extension: one throws, one falls back to the
 * build flavor and one returns null. The two format methods fill an instance id into the
 * templates, but only for the variants whose templates carry a %06d placeholder.
 */
package org.lansaza.config.variants

import android.content.Context
import androidx.annotation.StringRes
import java.io.InvalidObjectException
import java.util.Locale
import org.lansaza.config.BuildEnv
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.utils.DisplayUtils

/**
 * As a data class, equality is structural, so the `this == widget` checks below compare every
 * constructor field rather than identity; a copy with identical values also counts as a widget.
 */
data class PresetVariant(
    val name: String,
    val featuredConfigName: String,
    val folderName: String,
    val fileExtension: String,
    val contentProviderFilter: String,
    val storeSearchString: String,

    val hasOpaqueBackground: Boolean = false,
    val hasPresetBackup: Boolean = false,

    @StringRes
    val singularFriendlyNameResId: Int,
    @StringRes
    val pluralFriendlyNameResId: Int,

    val previewEntryRatio: String? = "",
    val previewMinHeight: Int? = null,
    val previewBackgroundSolidColor: Boolean = false,
    val previewInvertedInDarkMode: Boolean = false,
    val previewEntryCropToFit: Boolean = false,
    val previewEntryGridSpan: Int = 1,

    val configJsonFileName: String = "preset.json",
    private val localConfigDataPrefix: String,
    private val localConfigJsonFileName: String = "preset.json",
    val configThumbLandscapeFileName: String = "preset_thumb_landscape.jpg",
    val configThumbPortraitFileName: String = "preset_thumb_portrait.jpg",

    val fitToRenderInfoBoundariesOnFirstLoad: Boolean = false
) {

    /**
     * Builds the name for local data. With instanceId 42 and suffix "bg", widget gives
     * "data_widget_000042_bg", while wallpaper ignores the id and gives "data_wallpaper_bg".
     */
    fun formatLocalConfigDataName(instanceId: Int, suffix: String = ""): String {
        // Only widgets, notifications and watchfaces embed the instance id in their local names
        val prefix = if (this == widget || this == notification || this == watchface) {
            // Locale.US keeps the zero-padded digits in ASCII whatever the device locale is, so
            // names stay stable across language settings.
            String.format(Locale.US, localConfigDataPrefix, instanceId)
        } else {
            localConfigDataPrefix
        }
        // The underscore is added only for a non-empty suffix, so the default call returns the
        // bare prefix, for example "data_lock".
        return prefix + if (suffix.isNotEmpty()) "_${suffix}" else ""
    }

    /**
     * Uses the same three-variant test as formatLocalConfigDataName. For example, notification
     * with id 7 gives "notify_000007.json", while komponent returns "preset.json" for any id.
     */
    fun formatLocalConfigJsonFileName(instanceId: Int): String {
        return if (this == widget || this == notification || this == watchface) {
            String.format(Locale.US, localConfigJsonFileName, instanceId)
        } else {
            localConfigJsonFileName
        }
    }

    /**
     * A null context falls back to the portrait name. For komponent both names are
     * "komponent_thumb.jpg", so orientation makes no difference there.
     */
    fun getThumbFileName(context: Context?): String {
        return if (context != null && DisplayUtils.isLandscape(context)) {
            configThumbLandscapeFileName
        } else configThumbPortraitFileName
    }

    companion object {
        /**
         * Holds the variants in insertion order. The lookups scan it with firstOrNull, and the six
         * extensions are distinct, so at most one entry matches. It must be declared before the
         * init block so that it already exists when init appends to it.
         */
        private val variants = ArrayList<PresetVariant>()

        @JvmStatic
        val widget: PresetVariant

        @JvmStatic
        val wallpaper: PresetVariant

        @JvmStatic
        val lockscreen: PresetVariant

        @JvmStatic
        val watchface: PresetVariant

        @JvmStatic
        val komponent: PresetVariant

        @JvmStatic
        val notification: PresetVariant

        /**
         * Each val is assigned exactly once here before it is added to the list, and the order of
         * the add calls sets the list order.
         */
        init {
            // Widget is the only variant with hasPresetBackup set. It shares
            // fitToRenderInfoBoundariesOnFirstLoad = true only with notification.
            widget = PresetVariant(
                name = "WIDGET",
                featuredConfigName = "featured_kwgt",
                folderName = "widgets",
                fileExtension = "kwgt",
                contentProviderFilter = "org.lansaza.provider.WIDGETS",
                storeSearchString = "",
                hasOpaqueBackground = false,
                hasPresetBackup = true,
                singularFriendlyNameResId = R.string.preset_variant_widget_name,
                pluralFriendlyNameResId = R.string.preset_variant_widget_name_plural,
                previewEntryRatio = "",
                previewMinHeight = null,
                previewBackgroundSolidColor = false,
                previewInvertedInDarkMode = false,
                previewEntryCropToFit = false,
                previewEntryGridSpan = 2,
                configJsonFileName = "preset.json",
                localConfigDataPrefix = "data_widget_%06d",
                localConfigJsonFileName = "widget_%06d.json",
                configThumbLandscapeFileName = "preset_thumb_landscape.jpg",
                configThumbPortraitFileName = "preset_thumb_portrait.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = true
            )
            variants.add(widget)
            // Wallpaper and lockscreen are the two variants with an opaque background. They use
            // fixed local names with no instance placeholder.
            wallpaper = PresetVariant(
                name = "WALLPAPER",
                featuredConfigName = "featured_klwp",
                folderName = "wallpapers",
                fileExtension = "klwp",
                contentProviderFilter = "org.lansaza.provider.WALLPAPERS",
                storeSearchString = "",
                hasOpaqueBackground = true,
                hasPresetBackup = false,
                singularFriendlyNameResId = R.string.preset_variant_wallpaper_name,
                pluralFriendlyNameResId = R.string.preset_variant_wallpaper_name_plural,
                previewEntryRatio = "",
                previewMinHeight = null,
                previewBackgroundSolidColor = false,
                previewInvertedInDarkMode = false,
                previewEntryCropToFit = true,
                previewEntryGridSpan = 1,
                configJsonFileName = "preset.json",
                localConfigDataPrefix = "data_wallpaper",
                localConfigJsonFileName = "preset.json",
                configThumbLandscapeFileName = "preset_thumb_landscape.jpg",
                configThumbPortraitFileName = "preset_thumb_portrait.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = false
            )
            variants.add(wallpaper)
            lockscreen = PresetVariant(
                name = "LOCKSCREEN",
                featuredConfigName = "featured_klck",
                folderName = "lockscreens",
                fileExtension = "klck",
                contentProviderFilter = "org.lansaza.provider.LOCKSCREENS",
                storeSearchString = "",
                hasOpaqueBackground = true,
                hasPresetBackup = false,
                singularFriendlyNameResId = R.string.preset_variant_lockscreen_name,
                pluralFriendlyNameResId = R.string.preset_variant_lockscreen_name_plural,
                previewEntryRatio = "",
                previewMinHeight = null,
                previewBackgroundSolidColor = false,
                previewInvertedInDarkMode = false,
                previewEntryCropToFit = true,
                previewEntryGridSpan = 1,
                configJsonFileName = "preset.json",
                localConfigDataPrefix = "data_lock",
                localConfigJsonFileName = "preset.json",
                configThumbLandscapeFileName = "preset_thumb_landscape.jpg",
                configThumbPortraitFileName = "preset_thumb_portrait.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = false
            )
            variants.add(lockscreen)
            watchface = PresetVariant(
                name = "WATCHFACE",
                featuredConfigName = "featured_kwch",
                folderName = "watchfaces",
                fileExtension = "kwch",
                contentProviderFilter = "org.lansaza.provider.WATCHFACES",
                storeSearchString = "",
                hasOpaqueBackground = false,
                hasPresetBackup = false,
                singularFriendlyNameResId = R.string.preset_variant_watchface_name,
                pluralFriendlyNameResId = R.string.preset_variant_watchface_name_plural,
                previewEntryRatio = "",
                previewMinHeight = null,
                previewBackgroundSolidColor = false,
                previewInvertedInDarkMode = false,
                previewEntryCropToFit = true,
                previewEntryGridSpan = 1,
                configJsonFileName = "preset.json",
                localConfigDataPrefix = "data_watch_%06d",
                localConfigJsonFileName = "watch_%06d.json",
                configThumbLandscapeFileName = "preset_thumb_landscape.jpg",
                configThumbPortraitFileName = "preset_thumb_portrait.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = false
            )
            variants.add(watchface)
            // Komponent is the only variant with "komponent.json" as its config file, and it uses
            // a single thumbnail for both orientations. It and notification are the only variants
            // with a non-empty store search string.
            komponent = PresetVariant(
                name = "KOMPONENT",
                featuredConfigName = "featured_komp",
                folderName = "komponents",
                fileExtension = "komp",
                contentProviderFilter = "org.lansaza.provider.KOMPONENTS",
                storeSearchString = "Kustom Komponent",
                hasOpaqueBackground = false,
                hasPresetBackup = false,
                singularFriendlyNameResId = R.string.preset_variant_komponent_name,
                pluralFriendlyNameResId = R.string.preset_variant_komponent_name_plural,
                previewEntryRatio = "",
                previewMinHeight = null,
                previewBackgroundSolidColor = false,
                previewInvertedInDarkMode = false,
                previewEntryCropToFit = false,
                previewEntryGridSpan = 2,
                configJsonFileName = "komponent.json",
                localConfigDataPrefix = "data_komp",
                localConfigJsonFileName = "preset.json",
                configThumbLandscapeFileName = "komponent_thumb.jpg",
                configThumbPortraitFileName = "komponent_thumb.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = false
            )
            variants.add(komponent)
            // previewMinHeight is converted from 64 with dpToPx once, when the companion is
            // initialized, not on each use. Notification is the only variant with a minimum
            // preview height, a solid preview background and dark-mode inversion.
            notification = PresetVariant(
                name = "NOTIFICATION",
                featuredConfigName = "featured_kntf",
                folderName = "notifications",
                fileExtension = "kntf",
                contentProviderFilter = "org.lansaza.provider.NOTIFICATIONS",
                storeSearchString = "Kustom Notification",
                hasOpaqueBackground = false,
                hasPresetBackup = false,
                singularFriendlyNameResId = R.string.preset_variant_notification_name,
                pluralFriendlyNameResId = R.string.preset_variant_notification_name_plural,
                previewEntryRatio = "",
                previewMinHeight = 64.dpToPx().toInt(),
                previewBackgroundSolidColor = true,
                previewInvertedInDarkMode = true,
                previewEntryCropToFit = false,
                previewEntryGridSpan = 2,
                configJsonFileName = "preset.json",
                localConfigDataPrefix = "data_notify_%06d",
                localConfigJsonFileName = "notify_%06d.json",
                configThumbLandscapeFileName = "preset_thumb_landscape.jpg",
                configThumbPortraitFileName = "preset_thumb_portrait.jpg",
                fitToRenderInfoBoundariesOnFirstLoad = true
            )
            variants.add(notification)
        }

        @JvmStatic
        @Throws(InvalidObjectException::class)
        fun findByFileName(fileName: String): PresetVariant {
            // For example, " My.Theme.KWGT.zip " is trimmed, loses ".zip", and its last dot
            // segment "KWGT" is lowercased to "kwgt", which maps to widget. removeSuffix is
            // case-sensitive, so "x.kwgt.ZIP" yields "zip" and finds nothing. A name with no dot
            // yields the whole name as the extension. Locale.ROOT avoids locale-specific case
            // rules such as those of Turkish.
            val extension = fileName.trim()
                .removeSuffix(".zip")
                .split('.')
                .last()
                .lowercase(Locale.ROOT)
            // An unmatched extension raises InvalidObjectException, and the message carries the
            // original, untrimmed file name.
            return variants.firstOrNull { it.fileExtension == extension }
                ?: throw InvalidObjectException("Invalid variant extension $fileName")
        }

        @JvmStatic
        fun findByFileNameOrDefault(fileName: String?): PresetVariant {
            // A null fileName makes extension null, which matches no variant because every
            // fileExtension is non-null. The lookup then falls through to
            // BuildEnv.currentFlavor().
            val extension = fileName?.trim()
                ?.removeSuffix(".zip")
                ?.split('.')
                ?.last()
                ?.lowercase(Locale.ROOT)
            // Unknown extensions also fall back to the current flavor, so callers always get a
            // variant and can't tell a match from a fallback.
            return variants.firstOrNull { it.fileExtension == extension }
                ?: BuildEnv.currentFlavor()
        }

        @JvmStatic
        fun findByFileNameOrNull(fileName: String): PresetVariant? {
            return try {
                // Any Exception from the strict lookup, including the unknown-extension case, is
                // turned into null.
                findByFileName(fileName)
            } catch (e: Exception) {
                null
            }
        }
    }
}
