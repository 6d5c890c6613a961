package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import org.lansaza.config.DeviceConfig
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.io.KFileBackend
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.StringUtils
import org.lansaza.storage.StorageUri

/**
 * KFile is a versatile file/folder abstraction.
 */
class KFile private constructor(builder: KFileBuilder) : Comparable<KFile> {

    val authority: String = builder.authority ?: ""
    val archive: String = builder.archive ?: ""
    val path: String = builder.path ?: ""

    /**
     * The path if set, otherwise the archive
     */
    val fullPath: String by lazy {
        if (path.isNotEmpty()) {
            path
        } else if (archive.isNotEmpty()) {
            archive
        } else ""
    }
    /**
     * Pads the authority hash to at least ten digits (%010d) and appends the path-derived id.
     * hashCode() is built from this value.
     */
    val id: String by lazy {
        String.format(
            "%010d%s",
            MathUtils.unsignedToLong(authority.hashCode()),
            StringUtils.pathToId(uri.path)
        )
    }

    /**
     * Returns the name of the file
     */
    val name: String by lazy {
        // Takes the last segment and cuts it at its first dot, so "fonts/my.font.ttf" gives "my".
        // A blank fullPath gives "".
        val fullPath = fullPath
        if (!fullPath.isBlank()) {
            val path: Array<String> = fullPath.split("/".toRegex()).toTypedArray()
            var name = path[path.size - 1]
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf("."))
            }
            name
        } else ""
    }

    /**
     * Converts a KFile to a kfile://-style [String]
     */
    val uriString: String by lazy {
        "$KFILE_SCHEME://$authority/" + listOf(archive, path)
            .filter { !it.isBlank() }
            .joinToString(
                separator = "/",
                transform = { normalize(it) }
            )
    }
    val uri: Uri by lazy { Uri.parse(uriString) }

    /**
     * True if this file has the provider authority and has to be resolved against real locations
     */
    val isRelative: Boolean by lazy { PROVIDER_AUTHORITY.equals(authority, ignoreCase = true) }
    val variant: PresetVariant by lazy { PresetVariant.findByFileNameOrDefault(archive) }

    /**
     * True if the file is a font (ends with .ttf or .otf)
     */
    val isFont: Boolean by lazy {
        path.isNotEmpty() &&
                (path.endsWith(".ttf", ignoreCase = true) || path.endsWith(".otf", ignoreCase = true))
    }

    /**
     * True if this presetfile is stored inside an archive
     */
    val isArchiveAndPath: Boolean by lazy { archive.isNotEmpty() && path.isNotEmpty() }
    /**
     * Last hit of resolve() and the search list that produced it.
     */
    private var cachedArchive: KFile? = null
    private var cachedSearchArchives: Array<out KFile>? = null

    /**
     * Returns true if the file is available
     *
     * @param context the android context
     * @return true if the file is available
     */
    fun isAvailable(context: Context): Boolean {
        val backend = KFileBackend.create(context, this)
        return backend.exists(context)
    }

    /**
     * True if this file must be purchased
     *
     * @param context the context
     * @return true if it must be purchased
     */
    @Deprecated("This should be moved to billing config")
    fun isPurchaseRequired(context: Context): Boolean {
        // Relative files never need a purchase.
        if (isRelative) {
            return false
        }

        // Only sdcard autosaves can be enabled without purchase
        if (isSdcardAuthority(authority)
            && path.startsWith("autosave/")
        ) {
            return false
        }

        // Only space autosaves can be enabled without purchase
        if (isSpaceAuthority(authority)
            && path.startsWith("autosave/")
        ) {
            return false
        }

        // Only provider files can be accessed without purchase
        return authority != context.packageName + ".provider"
    }

    /**
     * Equality depends only on uriString, which is authority, archive and path together.
     */
    override fun equals(other: Any?): Boolean {
        return other is KFile
                && uriString == other.uriString
    }

    /**
     * Returns the size of the file
     *
     * @param context the context
     * @return the size of the file
     */
    fun getSize(context: Context): Long {
        if (isRelative) {
            return 0
        }
        val backend = KFileBackend.create(context, this)
        return backend.getLastModified(context)
    }

    /**
     * Lists a folder, included zip and archives
     *
     * @param context the android context
     * @return the list of files
     */
    fun listFiles(
        context: Context,
        filter: KFileFilter?
    ): Array<KFile> {
        // A null filter accepts every entry.
        val ffilter = filter ?: KFileFilter.ALL
        val resultList = ArrayList<KFile>()
        // Any IOException, including the one for relative files, is logged and ends in an empty
        // array rather than being thrown.
        try {
            if (isRelative) {
                throw IOException("Relative KFiles do not support list")
            }

            val backend = KFileBackend.create(context, this)
            resultList.addAll(backend.listFiles(context, ffilter))

        } catch (e: IOException) {
            AppLog.warning(TAG, "Unable to list files: $this")
        }

        return resultList.toTypedArray()

    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Given a [KFile], try to resolve if it's local or sdcard
     *
     * @param context a context
     * @param spaceId an optional space to search
     * @param searchArchives a list of archives to search
     * @return the resolved [KFile]
     */
    fun resolve(
        context: Context,
        spaceId: PresetSpace?,
        vararg searchArchives: KFile
    ): KFile? {
        // Files that are already absolute are returned unchanged.
        if (!isRelative) {
            return this
        }

        val archive: KFile? = cachedArchive
        // The cache is used only when the stored list matches searchArchives element by element.
        if (archive != null && this.cachedSearchArchives.contentEquals(searchArchives)) {
            return archive
        }

        // Search order is the caller's archives, then sdcard 0 if storage can be read, then the
        // space, then assets last. The first match wins.
        val archives = searchArchives.toList().toMutableList()
        if (context.hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            archives.add(KFileBuilder().setAuthority(getSdcardAuthority(0)).build())
        }

        if (spaceId !== null) {
            archives.add(KFileBuilder().setSpace(spaceId).build())
        }

        archives.add(KFileBuilder().setAuthority(DeviceConfig.getInstance(context).localContentProviderAuthority).build())

        for (key in archives) {
            try {
                // Appending the archive and then the path runs the archive split again, so the
                // archive segment is moved into the archive.
                val file = KFileBuilder(key).appendPath(this.archive).appendPath(path).build()
                if (file.exists(context)) {
                    cachedArchive = file
                    cachedSearchArchives = archives.toTypedArray()
                    return file
                }

            } catch (e: IOException) {
                // Not here
            }

        }
        // No candidate held the file.
        return null
    }

    /**
     * Ignores case using Locale.ROOT, so the order does not depend on the device language. Files
     * with the same name in different folders compare as 0.
     */
    override fun compareTo(other: KFile): Int {
        return name.lowercase(Locale.ROOT).compareTo(other.name.lowercase(Locale.ROOT))
    }

    /**
     * Deletes the file
     *
     * @param context the context
     * @return true if deleted
     */
    fun delete(context: Context): Boolean {
        val file = getLocalFile(context)
        if (file != null) {
            try {
                if (file.exists() && file.delete()) {
                    return true
                }

            } catch (e: Exception) {
                AppLog.warningWithThrowable(TAG, "Unable to delete file", e)
            }

        }
        return false
    }

    /**
     * Returns a copy of this [KFile] with the provider authority
     *
     * @return a [KFile]
     */
    fun withProviderAuthority(): KFile {
        return KFileBuilder(this)
            .setAuthority(PROVIDER_AUTHORITY)
            .build()
    }

    /**
     * Opens a stream for local or KFile protocols
     *
     * @param context the context
     * @return the opened stream
     * @throws IOException if the file is relative or cannot be opened
     */
    @Throws(IOException::class)
    fun openStream(context: Context): StreamResource {
        // Relative files must be resolved before they can be opened.
        if (isRelative) {
            throw IOException("Relative KFiles do not support stream")
        }
        val backend = KFileBackend.create(context, this)
        return backend.open(context)
    }

    /**
     * Return true if this preset file points to an existing folder/file
     *
     * @param context the context
     * @return true if the preset file points to an existing folder/file
     */
    fun exists(context: Context): Boolean {
        // Relative files always report false, because nothing has been resolved yet.
        if (isRelative) {
            return false
        }
        val backend = KFileBackend.create(context, this)
        return backend.exists(context)
    }

    /**
     * If this is a local file, obtain the [File] instance
     */
    fun getLocalFile(context: Context): File? {
        // Returns null whenever the backend reports the file as unavailable.
        if (isAvailable(context)) {
            val backend = KFileBackend.create(context, this)
            return backend.getFile(context)
        }
        return null
    }

    override fun toString(): String {
        return "[$authority,archive:$archive,path:$fullPath]"
    }

    class KFileBuilder {

        /**
         * Defaults to the provider authority. A builder that never sets an authority therefore
         * produces a relative file.
         */
        var authority: String? = PROVIDER_AUTHORITY
            private set
        var path: String? = null
            private set
        var archive: String? = null
            private set

        constructor()

        constructor(uri: Uri) {
            this.authority = uri.authority ?: ""
            var path: String? = uri.path
            if (path != null) {
                // Removes a "file:...android_asset" prefix so that asset URLs keep only the path
                // inside the assets.
                if (path.contains("android_asset")) {
                    path = path.replace("file:.*android_asset".toRegex(), "")
                }
            }
            this.path = normalize(path)
            // Starts with an empty archive so that splitArchivePath() can fill it from the path.
            this.archive = ""
            splitArchivePath()
        }

        constructor(uri: String) : this(Uri.parse(uri)) {
        }

        /**
         * Copies the fields as they are, with no normalizing or splitting.
         */
        constructor(kFile: KFile) {
            this.authority = kFile.authority
            this.archive = kFile.archive
            this.path = kFile.path
        }

        /**
         * A null or empty path is ignored. Otherwise the paths are joined with a slash and
         * normalized: "a/" plus "/b.png" gives "a/b.png".
         */
        fun appendPath(path: String?): KFileBuilder {
            if (!path.isNullOrEmpty()) {
                val newPath = this.path
                this.path = if (newPath.isNullOrBlank()) {
                    normalize(path)
                }
                else {
                    normalize("$newPath/$path")
                }

                // Only the appended piece is tested, so an archive name that was already in the
                // path does not trigger a second split.
                if (ARCHIVE_PATTERN.matcher(path).matches()) {
                    splitArchivePath()
                }
            }
            return this
        }

        fun build(): KFile {
            return KFile(this)
        }

        /**
         * The first segment that matches ARCHIVE_PATTERN ends the archive.
         * "presets/x.kabc.zip/img/a.png" gives archive "presets/x.kabc.zip" and path "img/a.png".
         * With no match, the path is unchanged and the archive is left as it was.
         */
        private fun splitArchivePath() {
            val path = path
            if (!path.isNullOrBlank()) {
                var paths = this.path?.split('/') ?: emptyList()
                var start = 0
                for (i in paths.indices) {
                    if (ARCHIVE_PATTERN.matcher(paths[i]).matches()) {
                        start = i + 1
                        this.archive = paths.take(start).joinToString(separator = "/")
                        break
                    }
                }
                this.path = if (start < paths.size) paths.drop(start).joinToString(separator = "/") else ""
            }
        }

        /**
         * A null or empty value keeps the current authority, so the provider default survives.
         */
        fun setAuthority(authority: String?): KFileBuilder {
            if (!authority.isNullOrEmpty()) {
                this.authority = authority
            }
            return this
        }

        fun setArchive(archive: String?): KFileBuilder {
            if (!archive.isNullOrEmpty()) {
                this.archive = normalize(archive)
            }
            return this
        }

        /**
         * The authority becomes "org.lansaza.space.<folderName>", which parseSpaceId reads back.
         */
        fun setSpace(spaceId: PresetSpace): KFileBuilder {
            this.authority = String.format("%s.%s", SPACE_AUTHORITY, spaceId.folderName)
            return this
        }

        /**
         * Takes the authority and archive but keeps this builder's path.
         */
        fun applyFile(kFile: KFile): KFileBuilder {
            this.authority = kFile.authority
            this.archive = kFile.archive
            return this
        }
    }

    fun interface KFileFilter {

        fun accepts(s: String?): Boolean

        companion object {
            @JvmField
            val ALL: KFileFilter = KFileFilter { true }

            @JvmField
            val NON_ARCHIVE: KFileFilter = KFileFilter { s -> s != null && !ARCHIVE_PATTERN.matcher(s).matches() }
        }
    }

    companion object {

        private const val PROVIDER_AUTHORITY = "org.lansaza.provider"
        private const val SDCARD_AUTHORITY = "org.lansaza.sdcard"
        private const val SPACE_AUTHORITY = "org.lansaza.space"

        // Scheme used by internal KFile resource
        private const val KFILE_SCHEME = "kfile"
        private val TAG = AppLog.tagFor(KFile::class.java)
        /**
         * Matches a name ending in ".k" plus any three characters, an optional ".zip" and an
         * optional "/..." tail, such as "a.kabc" or "a.kabc.zip/b".
         */
        private val ARCHIVE_PATTERN = Pattern.compile(".*\\.(k...)(\\.zip)?(/.*)?")

        /**
         * KFile path for installed Presets
         */
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun getSdcardAuthority(index :Int): String {
            // The index is zero-padded to three digits: 0 gives "org.lansaza.sdcard.000".
            return String.format("%s.%03d", SDCARD_AUTHORITY, index)
        }

        /**
         * Returns a [PresetSpace] from an authority
         *
         * @param authority A KFile authority
         * @return A PresetSpace, or null if the authority does not match a space
         */
        @JvmStatic
        fun parseSpaceId(authority: String?): PresetSpace? {
            // Only authorities that start with the space prefix are parsed. The text after
            // "org.lansaza.space." is handed to the PresetSpace parser.
            return authority
                .takeIf { it != null && it.startsWith(SPACE_AUTHORITY) }
                ?.removePrefix("$SPACE_AUTHORITY.")
                ?.let { PresetSpace.parseFolderName(it) }
        }

        /**
         * Returns true if the authority is sdcard related
         */
        @JvmStatic
        fun isSdcardAuthority(authority: String?): Boolean {
            // This is a prefix test, so every sdcard index matches.
            return authority != null && authority.startsWith(SDCARD_AUTHORITY)
        }

        /**
         * Returns true if the authority is space related
         */
        @JvmStatic
        fun isSpaceAuthority(authority: String?): Boolean {
            return authority != null && authority.startsWith(SPACE_AUTHORITY)
        }

        /**
         * Return true if the uri is a kfiles protocol uri
         */
        @JvmStatic
        fun isKfileUri(uri: Uri?): Boolean {
            return uri != null && isKfileString(uri.toString())
        }

        /**
         * Returns if the passed KFile url is a kfiles
         *
         * @param uriString a uri [String]
         * @return true if the passed KFile url is a kfiles
         */
        @JvmStatic
        fun isKfileString(uriString: String?): Boolean {
            return uriString != null
                    && !uriString.isBlank()
                    && uriString.startsWith("$KFILE_SCHEME://")
                    && uriString.length > 10
        }

        @JvmStatic
        fun areEqual(o1: KFile?, o2: KFile?): Boolean {
            // Two nulls are equal. A single null is never equal to a KFile.
            return (o1 == null && o2 == null) || (o1 != null && o2 != null && o1 == o2)
        }

        /**
         * Converts a kfile string to a [KFile] if its valid
         *
         * @param context  a context
         * @param urlName a url [String]
         * @return a [KFile] or null
         */
        @JvmStatic
        fun create(
            context: Context,
            urlName: String?,
            spaceId: PresetSpace,
            compiledName: String?,
            compiledArchive: String?
        ): KFile? {
            // A null URL is parsed as "". Any scheme not listed below yields null.
            val uri = StorageUri.parseUri(urlName ?: "")
            return when (uri.scheme) {
                "assets" -> {
                    KFileBuilder()
                        .setAuthority(DeviceConfig.getInstance(context).localContentProviderAuthority)
                        .appendPath(uri.path)
                        .build()
                }

                "ext" -> {
                    KFileBuilder()
                        .setAuthority(getSdcardAuthority(0))
                        .appendPath(uri.path)
                        .build()
                }

                "space" -> {
                    // Space and archive URLs take their path from the "path" query parameter
                    // instead of the URI path.
                    KFileBuilder()
                        .setSpace(spaceId)
                        .appendPath(uri.getQueryParameter("path"))
                        .build()
                }

                "archive" -> {
                    // A null or empty compiledName keeps the provider authority, which makes the
                    // result relative.
                    KFileBuilder()
                        .setAuthority(compiledName)
                        .setArchive(compiledArchive)
                        .appendPath(uri.getQueryParameter("path"))
                        .build()
                }

                else -> null
            }
        }

        /**
         * Removes leading and repeated slashes and a single trailing slash
         */
        private fun normalize(string: String?): String {
            // Null or empty input gives "". For example, "//a//b/" gives "a/b", and a trailing
            // slash is dropped only when it is the last character.
            if (!string.isNullOrEmpty()) {
                val result = StringBuilder()
                var last = '\u0000'
                for (i in string.indices) {
                    val c = string[i]
                    if ((result.isNotEmpty() || c != '/') && !(last == '/' && c == '/')) {
                        if (c != '/' || i < string.length - 1) {
                            result.append(c)
                        }
                        last = c
                    }
                }
                return result.toString()
            }
            return ""
        }
    }


}
