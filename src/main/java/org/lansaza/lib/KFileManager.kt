/*
 * Turns path strings into local java.io.File objects through an authority and archive, and reads
 * text, typefaces and vector sets from them. The Builder fixes context, space id, authority and
 * archive path; buildKFile combines these with a path, and resolveFile tries the file itself, then
 * resolution against the archive for relative files, then the disk cache. Typeface and vector-set
 * caches and the failedKeys set live in the companion object, so every manager instance shares
 * them. A key that failed once returns a default on later calls until clearFailedKeys empties the
 * set.
 */
package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import androidx.annotation.i1_2
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.caching.KFileDiskCache
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.icons.VectorSet
import org.lansaza.storage.SpaceStorage

class KFileManager private constructor(builder: Builder) {

    private val context: Context = builder.context

    val spaceId: OnScreenSpaceId = builder.spaceId

    val authority: String = builder.authority.orEmpty()

    val archivePath: String = builder.archivePath.orEmpty()

    /**
     * Null when authority is blank, which includes a null builder authority because orEmpty turns
     * it into an empty string; built once on first access.
     */
    val archiveFile: KFile? by lazy {
        if (authority.isNotBlank()) KFile.Builder()
            .withAuthority(authority)
            .withArchive(archivePath)
            .build() else null
    }

    val archiveUri: String? by lazy {
        archiveFile?.uriString
    }

    val spaceStorage: SpaceStorage by lazy {
        SpaceStorage.forSpace(spaceId)
    }

    /**
     * Calls KFileDiskCache.from on every access instead of storing the result; null after an
     * IOException, so resolveFile skips its cache step.
     */
    private val diskCache: KFileDiskCache?
        get() {
            return try {
                KFileDiskCache.from(context)
            } catch (e: IOException) {
                warn(logTag, "Unable to create cache", e)
                return null
            }
        }

    /**
     * Tries three sources in order and throws FileNotFoundException when none yields a file, so
     * callers must catch or propagate it.
     */
    @SuppressLint("MissingPermission")
    @Throws(FileNotFoundException::class)
    private fun resolveFile(sourceFile: KFile?): File {
        if (sourceFile == null) {
            throw FileNotFoundException("File is null")
        }
        var resolvedFile: KFile? = sourceFile
        // A file that is available but does not exist on disk falls through to the next steps
        // instead of failing here.
        if (resolvedFile.isAvailable(context)) {
            val file = resolvedFile.getFile(context)
            if (file?.exists() == true) {
                return file
            }
        }

        // A non-relative file skips archive resolution and goes straight to the disk cache.
        if (resolvedFile.isRelative) {
            val archive = archiveFile
            resolvedFile = if (archive == null) {
                resolvedFile.resolveArchive(context, spaceId)
            } else {
                // With a known archive, the relative file is resolved against a KFile newly built
                // from it rather than the default archive for the space.
                resolvedFile.resolveArchive(context, spaceId, KFile.Builder(archive).build())
            }
            if (resolvedFile == null) {
                throw FileNotFoundException("Relative file not found: $sourceFile")
            }
        }

        val cache = diskCache
        if (cache != null) {
            val file = cache.getFile(context, resolvedFile, true)
            if (file != null) {
                return file
            }
        }

        throw FileNotFoundException("File not found: $resolvedFile")
    }

    @Throws(IOException::class)
    private fun openStream(file: KFile): InputStream {
        return FileInputStream(resolveFile(file))
    }

    /**
     * Returns an empty string when the file cannot be opened, and the text read so far if an
     * IOException occurs mid-read; "a\nb" comes back as "a\nb\n".
     */
    fun readFileText(path: String): String {
        val textFile = buildKFile(path)
        val sb = StringBuilder()
        try {
            val br = BufferedReader(InputStreamReader(openStream(textFile)))
            try {
                var line: String? = ""
                // readLine drops line terminators, so each line is followed by '\n' here.
                while (br.readLine().also { line = it } != null) {
                    sb.append(line).append('\n')
                }
            } finally {
                br.close()
            }

        } catch (e: IOException) {
            debug(logTag, "Reading: $textFile", e)
        }

        return sb.toString()
    }

    /**
     * Logs and returns null instead of throwing when resolution fails.
     */
    @i1_2
    fun getLocalFile(file: KFile): File? {
        try {
            return resolveFile(file)
        } catch (e: IOException) {
            error(logTag, e.message)
        }
        return null
    }

    /**
     * A null sourcePath is passed to appendPath as is, which openPathStream relies on through its
     * null default.
     */
    fun buildKFile(sourcePath: String?): KFile {
        return KFile.Builder()
            .withAuthority(authority)
            .withArchive(archivePath)
            .appendPath(sourcePath)
            .build()
    }

    /**
     * Returns Typeface.DEFAULT for null or non-font files, for known failed keys, and on any load
     * error.
     */
    fun loadTypeface(file: KFile?): Typeface {
        if (file != null && file.isFont) {
            val key = file.getUniqueId()
            if (synchronized(failedKeys) { failedKeys.contains(key) }) {
                return Typeface.DEFAULT
            }
            // The cache lock is held while the font file is resolved and created, so concurrent
            // loads of any typefaces run one at a time.
            synchronized(typefaceCache) {
                var typeface = typefaceCache.get(key)
                // A cached DEFAULT counts as a miss and triggers a reload.
                if (typeface == null || typeface == Typeface.DEFAULT) {
                    try {
                        val fontFile = resolveFile(file)
                        typeface = Typeface.createFromFile(fontFile)
                        // Treating a DEFAULT result as an error sends it to the catch block, which
                        // adds the key to failedKeys.
                        if (typeface == null || typeface == Typeface.DEFAULT) {
                            throw FileNotFoundException("Font not supported, default returned")
                        }
                        info(logTag, "Loaded font $file [key:$key] from $fontFile")
                        typefaceCache.put(key, typeface)
                    } catch (e: Exception) {
                        error(logTag, "Creating font '$file${e.message}")
                        synchronized(failedKeys) { failedKeys.add(key) }
                        return Typeface.DEFAULT
                    }
                }
                if (typeface != null) {
                    return typeface
                }
            }
        }

        return Typeface.DEFAULT
    }

    /**
     * Keyed by uriString, whereas loadTypeface keys by getUniqueId, so the two share failedKeys
     * under different key forms.
     */
    fun loadVectorSet(file: KFile?): VectorSet {
        if (file != null && file.isFont) {
            val vectorSetFile = VectorSet.fileFromUri(file.uriString)
            // For example, "icons.ttf" gives the name "icons", "a.b.json" gives "a.b", and a name
            // without a dot stays unchanged.
            val fileName = vectorSetFile.name
            // File name without its extension
            val name = fileName.replace("\\.[^.]*$".toRegex(), "")
            val key = file.uriString
            if (synchronized(failedKeys) { failedKeys.contains(key) }) {
                return VectorSet.DEFAULT
            }

            synchronized(vectorCache) {
                var vectorSet = vectorCache.get(key)
                if (vectorSet == null || vectorSet.typeface == null || vectorSet.typeface == Typeface.DEFAULT) {
                    try {
                        val fontFile = resolveFile(file)
                        // Both the vector-set file and the font must resolve; if either fails, the
                        // key is marked failed and VectorSet.DEFAULT is returned.
                        vectorSet = VectorSet.create(name, resolveFile(vectorSetFile), fontFile)
                        vectorCache.put(key, vectorSet)
                    } catch (e: Exception) {
                        error(logTag, "Creating vector set '" + file.fullPath + "' :" + e.message)
                        synchronized(failedKeys) { failedKeys.add(key) }
                        return VectorSet.DEFAULT
                    }
                }
                if (vectorSet != null) {
                    return vectorSet
                }
            }
        }
        return VectorSet.DEFAULT
    }

    @Throws(IOException::class)
    fun openPathStream(path: String? = null): InputStream {
        val src = buildKFile(path)
        return openStream(src)
    }

    data class Builder @JvmOverloads constructor(
        var context: Context,
        var spaceId: OnScreenSpaceId,
        var authority: String? = null,
        var archivePath: String? = null
    ) {
        /**
         * An invalid path, or one whose KFile build returns null, leaves authority and archivePath
         * unchanged.
         */
        fun withPath(path: String?): Builder {
            val validPath = if (KFile.isValidPath(path)) path else null
            validPath?.let {
                KFile.Builder(validPath).build()?.let {
                    authority = it.authority
                    archivePath = it.archive
                }
            }
            return this
        }

        /**
         * A null file leaves the builder unchanged.
         */
        fun withFile(file: KFile?): Builder {
            file?.let {
                authority = it.authority
                archivePath = it.archive
            }
            return this
        }

        fun withAuthority(authority: String?): Builder {
            this.authority = authority
            return this
        }

        fun withSpaceId(spaceId: OnScreenSpaceId): Builder {
            this.spaceId = spaceId
            return this
        }

        /**
         * The manager copies the builder's values at construction, so later builder changes do not
         * affect it.
         */
        fun build(): KFileManager {
            return KFileManager(this)
        }

    }

    companion object {
        /**
         * LruCache counts entries here, so at most 10 vector sets and 100 typefaces are kept
         * before the least recently used is evicted.
         */
        private val vectorCache = LruCache<String, VectorSet>(10)
        private val typefaceCache = LruCache<String, Typeface>(100)

        // Keys of fonts and vector sets that could not be loaded
        private val failedKeys = HashSet<String>()

        @JvmStatic
        fun clearFailedKeys() {
            logTag
            // After clearing, fonts and vector sets that failed before are attempted again on
            // their next load.
            synchronized(failedKeys) { failedKeys.clear() }
        }
    }
}
