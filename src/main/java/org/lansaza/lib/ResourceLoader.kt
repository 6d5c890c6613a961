package org.lansaza.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.LruCache
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Collections
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.lansaza.config.PresetSpace
import org.lansaza.feature.icons.icomoon.model.FontIconSet
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.FileStorage

/**
 * Utility class to load resources from storage: text, Typefaces and Vector Icons
 */
class ResourceLoader private constructor(builder: Builder) {

    data class Builder @JvmOverloads constructor(
        var context: Context,
        var spaceId: PresetSpace,
        var authority: String? = null,
        var archivePath: String? = null
    ) {

        /**
         * Indicates the path of the base preset
         * @param defaultPath Resource path as String (can be null)
         * @return A builder instance
         */
        fun withPath(defaultPath: String?): Builder {
            val filePath: String? = defaultPath.takeIf {
                KFile.isKfileString(it)
            }
            filePath?.let {
                KFile.KFileBuilder(it).build()?.let {
                    authority = it.authority
                    archivePath = it.archive
                }
            }
            return this
        }

        /**
         * Takes authority and archive path from the given file
         * @param file Resource file (can be null)
         * @return A builder instance
         */
        fun withFile(file: KFile?): Builder {
            file?.let {
                authority = it.authority
                archivePath = it.archive
            }
            return this
        }

        /**
         * Indicates the authority to use for resource loading
         * @param authority Resource authority as String
         * @return A builder instance
         */
        fun withAuthority(authority: String?): Builder {
            this.authority = authority
            return this
        }

        fun build(): ResourceLoader {
            return ResourceLoader(this)
        }

        /**
         * Indicates the spaceId to use for undefined path resource
         * @param spaceId Resource spaceId as PresetSpace
         * @return A builder instance
         */
        fun withSpaceId(spaceId: PresetSpace): Builder {
            this.spaceId = spaceId
            return this
        }
    }

    private val context: Context = builder.context
    val spaceId: PresetSpace = builder.spaceId
    val authority: String = builder.authority ?: ""
    val archivePath: String = builder.archivePath ?: ""
    val defaultUri: String? by lazy { defaultFileRef?.uriString }
    val defaultFileRef: KFile? by lazy {
        if (authority.isNotBlank()) {
            KFile.KFileBuilder()
                .setAuthority(authority)
                .setArchive(archivePath)
                .build()
        } else {
            null
        }
    }
    val storage: FileStorage by lazy { FileStorage.forConfig(spaceId) }

    private val cache: KFileCache?
        get() {
            return try {
                KFileCache.get(context)
            } catch (e: IOException) {
                AppLog.w(logTag, "Unable to create cache", e)
                null
            }
        }

    fun createFileRef(path: String?): KFile {
        return KFile.KFileBuilder()
            .setAuthority(authority)
            .setArchive(archivePath)
            .appendPath(path)
            .build()
    }

    @SuppressLint("MissingPermission")
    @Throws(FileNotFoundException::class)
    private fun resolveLocalFile(hFile: KFile?): File {
        if (hFile == null) {
            throw FileNotFoundException("File is null")
        }
        var targetFile: KFile = hFile
        if (targetFile.isAvailable(context)) {
            targetFile.getLocalFile(context)?.let {
                if (it.exists()) {
                    return it
                }
            }
        }
        if (targetFile.isRelative) {
            val relParent = this.defaultFileRef
            val relResolved = (if (relParent == null) {
                targetFile.resolve(context, spaceId)
            } else {
                targetFile.resolve(
                    context,
                    spaceId,
                    KFile.KFileBuilder(relParent).build()
                )
            }) ?: throw FileNotFoundException("Relative file not found: $targetFile")
            targetFile = relResolved
        }
        cache?.let {
            val cached = it.getFile(context, targetFile, checkExpired = true)
            if (cached != null) return cached
        }
        throw FileNotFoundException("File not found: $targetFile")
    }

    @Throws(IOException::class)
    private fun openStream(input: KFile?): InputStream {
        val file = resolveLocalFile(input)
        return FileInputStream(file)
    }

    /**
     * Reads a string resource from anywhere
     * @param path The resource path
     * @return The string, lines joined without separators
     */
    fun readText(path: String): String {
        val input = createFileRef(path)
        val buf = StringBuilder()
        try {
            val inputStream = openStream(input)
            BufferedReader(InputStreamReader(inputStream)).use { `in` ->
                var str: String?
                while (`in`.readLine().also { str = it } != null) {
                    buf.append(str)
                }
            }
        } catch (e: IOException) {
            AppLog.e(logTag, "Reading: $input", e)
        }
        return buf.toString()
    }

    /**
     * Get the cached version of a resource file
     * @param hFile resource file ref
     * @return The cached file or `null` if it cannot be resolved
     */
    @WorkerThread
    fun getCachedFile(hFile: KFile): File? {
        return try {
            resolveLocalFile(hFile)
        } catch (e: IOException) {
            AppLog.e(logTag, e.message ?: "Unable to get cached file", e)
            null
        }
    }

    /**
     * Gets a typeface from a file path
     * @param hFile the font file ref
     * @return The Typeface, or the default system one if not found/cachable
     */
    fun getTypeface(hFile: KFile?): Typeface {
        hFile?.let { tmpFile ->
            if (tmpFile.isFont) {
                val key = tmpFile.id
                if (failedKeys.contains(key)) {
                    return Typeface.DEFAULT
                }
                synchronized(typefaceCache) {
                    var typeface = typefaceCache.get(key)
                    if (typeface == null || typeface == Typeface.DEFAULT) {
                        try {
                            val localFont = resolveLocalFile(tmpFile)
                            typeface = Typeface.createFromFile(localFont)

                            if (typeface == null || typeface == Typeface.DEFAULT) {
                                throw FileNotFoundException("Font not supported, default returned")
                            }

                            AppLog.i(logTag, "Loaded font $hFile [key:$key] from $localFont")
                            typefaceCache.put(key, typeface)

                        } catch (e: Exception) {
                            AppLog.e(logTag, "Creating font '$hFile${e.message}")
                            failedKeys.add(key)
                            return Typeface.DEFAULT
                        }
                    }
                    return typeface
                }
            }
        }
        return Typeface.DEFAULT
    }

    fun getIconSet(hFile: KFile?): FontIconSet {
        hFile?.let { tmpFile ->
            if (tmpFile.isFont) {
                val sidecardFile = findFile(tmpFile.uriString) ?: return FontIconSet.getDefault()
                val namePrefix = sidecardFile.name.replace("\\.[^.]*$".toRegex(), "")

                val key = tmpFile.uriString
                if (failedKeys.contains(key)) {
                    return FontIconSet.getDefault()
                }
                synchronized(iconSetCache) {
                    var iconSet = iconSetCache.get(key)
                    if (iconSet == null || iconSet.typeface == null || iconSet.typeface == Typeface.DEFAULT) {
                        try {

                            val fontFile = resolveLocalFile(tmpFile)
                            val sidecardResolved = resolveLocalFile(sidecardFile)

                            iconSet = FontIconSet.load(
                                namePrefix,
                                sidecardResolved,
                                fontFile
                            )

                            iconSetCache.put(key, iconSet)

                        } catch (e: Exception) {
                            AppLog.e(logTag, "Creating vector set '${tmpFile.fullPath}' :${e.message}")
                            failedKeys.add(key)
                            return FontIconSet.getDefault()
                        }
                    }
                    return iconSet ?: FontIconSet.getDefault()
                }
            }
        }
        return FontIconSet.getDefault()
    }

    /**
     * Opens a `InputStream` for a relative or absolute path
     * @param path The resource path, could be relative or absolute of blank
     * @return The `InputStream` able to read the resource
     * @throws IOException If anything fails
     */
    @Throws(IOException::class)
    fun openStreamByPath(
        path: String? = null
    ): InputStream {
        val input = createFileRef(path)
        return openStream(input)
    }

    companion object {
        private val typefaceCache = LruCache<String, Typeface>(100)
        private val iconSetCache = LruCache<String, FontIconSet>(10)
        private val failedKeys: MutableSet<String> = Collections.synchronizedSet(hashSetOf<String>())

        /**
         * Returns the sidecar `.json` file matching the given name
         */
        @JvmStatic
        fun findFile(
            name: String?
        ): KFile? {
            val filePath = name?.replace("\\.[^.]*$".toRegex(), ".json") ?: return null
            return KFile.KFileBuilder(filePath).build()
        }

        /**
         * Clears the list of fonts and icon sets that failed to load
         */
        @JvmStatic
        fun clearCache() {
            failedKeys.clear()
        }
    }
}
