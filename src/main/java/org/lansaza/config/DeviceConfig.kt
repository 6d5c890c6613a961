/*
 * Holds device-level settings kept in the preferences of BaseConfigProvider, plus values worked
 * out from the screen, telephony and installed packages. Some getters, such as calendarNames,
 * cache their result in fields that onChanged clears. onChanged also clears the companion's shared
 * storage-directory cache. Storage access goes through a tree URI saved by setMainStorageUri:
 * getMainStorageUri returns it only while a persisted read-write grant covers it, and
 * getStorageDocumentFile, getTypedDocumentFile and storageFolders build on that. The constructor
 * is private, so instances come from the companion, which also holds the preference keys.
 */
package org.lansaza.config

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.telephony.TelephonyManager
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.util.Locale
import java.util.UUID
import kotlin.math.max
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.getChildMap
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.TapFeedback
import org.lansaza.lib.utils.StringArrayUtils
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.LazyValue
import org.lansaza.config.variants.PresetVariant

/**
 * Device specific configurations
 */
class DeviceConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * Sorted calendar list, filled on first read of calendarNames and reset to null by onChanged
     * so the next read parses the preference again.
     */
    private var calendarCache: Array<String>? = null

    val storageFolders: List<String>
        get() {
            // Locks on this instance, so concurrent reads run the folder lookups one at a time.
            synchronized(this) {
                val folders = listOf(
                    BuildEnv.getVariant().folderName,
                    PresetVariant.komponent.folderName,
                    "fonts",
                    "autosave",
                    "icons"
                )
                // Looks up each folder's children through getChildMap and ignores the result; the
                // returned list is the same fixed five names either way, and folders with no saved
                // storage URI are skipped.
                for (t in folders) {
                    val dir = getStorageDocumentFile(t)
                    if (dir != null) {
                        dir.getChildMap()
                    }
                }
                return folders
            }
        }

    /**
     * Returns the player packages set in the preferences
     */
    val playerPackages: HashSet<String>
        get() = getString(PREF_PLAYER, "")
                .split(",")
                .mapNotNullTo(HashSet()) {
                    // The preference is one comma-separated string: " a, ,b" yields {a, b},
                    // because entries that trim to blank are dropped by mapNotNullTo.
                    it.trim().nullIfBlank()
                }

    /**
     * Calendars set in the preferences, sorted
     */
    val calendarNames: Array<String>
        get() {
            // An empty preference still produces an array, so after the first read the cache is
            // non-null until onChanged.
            if (calendarCache == null) {
                calendarCache = StringArrayUtils.splitCsv(getString(PREF_CALENDARS, ""))
                        .toTypedArray().sortedArray()
            }
            return calendarCache ?: arrayOf()
        }

    /**
     * Returns the maximum bytes allowed for a texture.
     * We use the formula: screen_width*screen_width*2
     *   screen_width is the screen width (with 1080 as minimum)
     */
    fun getMaxTextureBytes(displayContext: Context): Int {
        // The width is raised to at least 1080: a 720 px screen gives 1080*1080*2 = 2,332,800
        // bytes, and a 1440 px screen gives 1440*1440*2 = 4,147,200.
        val scaledWidth = max(1080, DisplayUtils.getScreenPoint(displayContext).x)
        return scaledWidth * scaledWidth * 2
    }

    fun getScreenScale(displayContext: Context): Int {
        // Twice the screen width in pixels, with no minimum, unlike getMaxTextureBytes.
        return DisplayUtils.getScreenPoint(displayContext).x * 2
    }

    /**
     * Computed once per instance; later SIM or network changes are not seen.
     */
    val deviceCountry: String by lazy {
        try {
            val telephonyManager = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var country: String? = null
            telephonyManager?.let {
                // Uses the SIM country first and falls back to the network country only when the
                // SIM value is null.
                country = telephonyManager.simCountryIso
                if (country == null) {
                    country = telephonyManager.networkCountryIso
                }
            }
            if (country == null) ""
            else country!!
        } catch (ex: Exception) {
            // Any failure, such as the service being unavailable, yields "" rather than an
            // exception; the result is lowercased with Locale.ROOT in every case.
            AppLog.e(this@DeviceConfig.logTag, "Unable to get country", ex)
            ""
        }.lowercase(Locale.ROOT)
    }

    /**
     * Device is running MIUI
     */
    val isMiUi: Boolean by lazy {
        getContext().isPackageInstalled("com.miui.home") ||
                getContext().isPackageInstalled("com.miui.system")
    }

    /**
     * Content provider authority
     */
    val localContentProviderAuthority: String by lazy {
        // Gives the app's package name followed by ".provider".
        String.format("%s.provider", getContext().packageName)
    }

    override fun onChanged() {
        // Clears the companion's cached external directory, which every instance shares.
        publicStorageDir = null
        calendarCache = null
    }

    fun getLayoutScale(displayContext: Context): Float {
        val screenWidth = DisplayUtils.getScreenPoint(displayContext).x
        // Strict comparisons: 961 px and up gives 4, 481 to 960 gives 3, and 480 or less gives 2.
        if (screenWidth > 960) {
            return 4f
        }
        if (screenWidth > 480) {
            return 3f
        }
        return 2f
    }

    /**
     * @return TapFeedback enum
     */
    fun getTapFeedback(): TapFeedback {
        return try {
            TapFeedback.valueOf(getString(PREF_TAPFEEDBACK, TapFeedback.VIBRATE.name))
        } catch (ex: IllegalArgumentException) {
            // A stored name that matches no TapFeedback constant falls back to VIBRATE, the same
            // value used when nothing is stored.
            TapFeedback.VIBRATE
        }
    }

    /**
     * Returns a UUID of this intallation. If not present, will be created and persisted in the preferences.
     */
    fun getOrCreateGuid(): String {
        // The lock keeps two concurrent first calls on this instance from each generating and
        // saving a different UUID.
        synchronized(this) {
            var guid = getString(PREF_GUID, "")
            if (guid.isEmpty()) {
                guid = UUID.randomUUID().toString()
                setString(PREF_GUID, guid)
            }
            return guid
        }
    }

    fun isAllowedPackage(pkg: String?): Boolean {
        // Checks run in a fixed order. Blank gives false. A non-empty explicit list then decides
        // alone. Otherwise a package in the known music list gives true, and any other package
        // passes only if getLabelOrDefault returns a non-blank label for it.
        if (pkg.isNullOrBlank()) {
            return false
        }

        val explicit = playerPackages
        if (explicit.isNotEmpty()) {
            return explicit.contains(pkg)
        }
        if (KustomConstants.musicAppPackages.contains(pkg)) {
            return true
        }
        return !PackageUtils.getLabelOrDefault(getContext(), pkg, "").isBlank()
    }

    fun setMainStorageUri(uri: Uri) {
        setString(PREF_MAIN_STORAGE_URI, uri.toString())
    }

    fun getStorageDocumentFile(path: String? = null): DocumentFile? {
        val uri = getMainStorageUri()
        return if (uri != null) {
            if (path != null) {
                // The sub-path is appended to the tree URI as one encoded segment, so "fonts"
                // becomes the URI followed by "%2Ffonts".
                DocumentFile.fromTreeUri(getContext(), Uri.parse("$uri${Uri.encode("/$path")}"))
            } else {
                DocumentFile.fromTreeUri(getContext(), uri)
            }
        } else null
    }

    fun getTypedDocumentFile(type: String, path: String): DocumentFile? {
        return getMainStorageUri()?.let {
            // Unlike getStorageDocumentFile, this starts from the tree root and leaves locating or
            // creating the file to findOrCreateFile.
            DocumentFile.fromTreeUri(getContext(), it)?.findOrCreateFile(type, path)
        }
    }

    fun getMainStorageUri(skipPermissionCheck: Boolean = false): Uri? {
        val savedUriStr = getString(PREF_MAIN_STORAGE_URI, "")
        // A blank preference means no storage has been chosen.
        if (savedUriStr.isBlank()) return null

        return try {
            val savedUri = Uri.parse(savedUriStr)
            if (skipPermissionCheck) {
                return savedUri
            }
            // The saved URI counts as allowed only if some persisted grant's URI is a
            // case-insensitive prefix of it and that grant has both read and write permission.
            val allowedUri = getContext().contentResolver.persistedUriPermissions.any {
                savedUri.toString().lowercase().startsWith(it.uri.toString().lowercase())
                        && it.isReadPermission
                        && it.isWritePermission
            }
            if (allowedUri) savedUri else null
        } catch (ex: Exception) {
            // A parse or content resolver failure is treated as no usable storage.
            return null
        }
    }

    //
    // Old legacy storage support
    //

    /**
     * @return true if the migration marker file exists, or if no legacy folder is found
     */
    fun needsMigration(): Boolean {
        try {
            // If checking the marker file throws, the answer comes from hasLegacyKustomFolder
            // instead, negated.
            return getMigrationMarkerFile().exists()
        } catch (e: Exception) {
            return !hasLegacyKustomFolder()
        }
    }

    fun hasLegacyKustomFolder(): Boolean {
        try {
            val folder = File(Environment.getExternalStorageDirectory(), "Kustom")
            // Counts entries that are neither hidden (leading dot) nor end in ".migrated"; a
            // missing or unreadable folder makes list() null, which counts as 0.
            return folder.list()
                    ?.count { f ->
                        !f.endsWith(".migrated") && !f.startsWith(".")
                    } ?: 0 > 0
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * App cache folder [name]; the editor process keeps its own copy under "editor/".
     */
    fun getStorageDir(name: String, editorProcess: Boolean): File =
        File(context.cacheDir, if (editorProcess) "editor/$name" else name).apply { mkdirs() }

    /**
     * The marker is a hidden file in the legacy folder, named from the build variant's file
     * extension followed by ".migrated".
     */
    fun getMigrationMarkerFile(): File {
        return File(
            File(Environment.getExternalStorageDirectory(), "Kustom"),
            ".${BuildEnv.getVariant().fileExtension}.migrated"
        )
    }

    companion object: LazyValue<DeviceConfig, Context>(::DeviceConfig) {

        const val PREF_PLAYER = "settings_player"
        const val PREF_CALENDARS = "settings_calendars"
        const val PREF_TAPFEEDBACK = "settings_tapfeedback"
        const val PREF_GUID = "settings_guid"
        const val PREF_MAIN_STORAGE_URI = "main_storage_uri"

        /**
         * Written only by getExternalStorageDir and shared across instances; onChanged resets it.
         */
        private var publicStorageDir: File? = null

        /**
         * Returns the Kustom folder in the public storage
         */
        val kustomPublicFolder: File
            get() = File(getExternalStorageDir(), "Kustom")

        /**
         * Returns the full path to the Kustom folder in the public storage
         */
        val kustomPublicFolderPath: String
            get() = kustomPublicFolder.absolutePath

        @SuppressLint("SdCardPath")
        private fun getExternalStorageDir(): File {
            // Cached once external storage has been seen mounted.
            publicStorageDir?.let { return it }
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                return Environment.getExternalStorageDirectory().also { publicStorageDir = it }
            }
            // Fallback is not cached so it will be retried on next access
            AppLog.w(this@Companion.logTag, "Unable to get external storage dir, state: $state")
            return File("/sdcard")
        }
    }
}
