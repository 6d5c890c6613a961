package org.lansaza.storage

import android.content.Context
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import java.io.File
import java.io.FileFilter
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Provides access to a preset specific disk space dedicated to the storage of files
 */
public class FileStorage private constructor(private val configId: PresetSpace) {

    public companion object {
        @JvmStatic
        public fun create(onScreenSpaceId: PresetSpace): FileStorage {
            return FileStorage(onScreenSpaceId)
        }

        @JvmStatic
        public fun forConfig(onScreenSpaceId: PresetSpace): FileStorage = create(onScreenSpaceId)

        /**
         * Retrieves the list of config ids for which we have already got file storage space
         */
        public fun listConfigIds(context: Context): List<PresetSpace> {
            // listFiles() returns null if the folder is missing or unreadable, which gives an
            // empty list; folders whose names do not parse are dropped.
            return context.noBackupFilesDir
                .listFiles()
                ?.filter { it.isDirectory }
                ?.mapNotNull { PresetSpace.parseFolderName(it.name) }
                ?: emptyList()
        }
    }

    /**
     * Purges unused files from all directories
     */
    @JvmOverloads
    public fun purgeUnused(context: Context, fileNamesWithNoExt: Set<String> = emptySet()) {
        // Only entries one level below the base dir are purged; files at the root and folders
        // starting with "." are left alone.
        getBaseDir(context)
            .listFiles()?.filter { it.isDirectory }?.filterNot { it.name.startsWith(".") }
            ?.forEach {
                // Only the part before the first dot is matched, so "logo.png" and "logo.webp" are
                // both kept by "logo", and "a.b.png" is matched as "a". Subfolders are matched the
                // same way and removed whole.
                it.listFiles()?.filter { !fileNamesWithNoExt.contains(it.name.substringBefore('.')) }?.forEach {
                    AppLog.info(logTag(), "Purging '$it' as it appears not in use")
                    if (it.isDirectory) {
                        it.deleteRecursively()
                    } else {
                        it.delete()
                    }
                }
            }
    }

    /**
     * Creates the internal directory, if needed
     */
    public fun ensureBaseDir(context: Context) {
        getBaseDir(context)
    }

    /**
     * Extracts the content of the provided [zip] file into the [FileStorage.getBaseDir]
     */
    public fun extractZip(context: Context, zip: File) {
        if (zip.exists() && zip.isFile) {
            ZipFile(zip).use { zipFile ->
                val entries = zipFile.entries()
                entries.asSequence()
                    .filter(::isFileEntry)
                    .filter { entry ->
                        // Skips entries that would resolve outside of the storage directory
                        val baseDir = getBaseDir(context).canonicalFile
                        // Canonical paths resolve "..", so an entry like "../x" fails this check
                        // and is skipped without error. File.startsWith compares whole path
                        // components, so a sibling folder whose name merely begins with the base
                        // name does not pass.
                        File(baseDir, entry.name).canonicalFile.startsWith(baseDir)
                    }
                    .forEach { entry ->
                        resolveFile(context, entry.name, create = true).apply {
                            // outputStream() truncates, so an existing file with the same entry
                            // name is overwritten.
                            zipFile.getInputStream(entry).use { input ->
                                outputStream().use { output ->
                                    input.copyTo(output)
                                }
                            }
                        }
                        AppLog.info(logTag(), "Copied resource: ${entry.name}")
                    }
            }
        }
        else {
            throw IllegalArgumentException("Invalid file provided. Must be a valid file.")
        }
    }

    /**
     * Folder entries are skipped, since resolveFile creates the needed parents for each file.
     */
    private fun isFileEntry(entry: ZipEntry) = !entry.isDirectory

    /**
     * Clear the entire contents of this file storage
     */
    public fun clear(context: Context) {
        // Later getBaseDir calls recreate the root.
        getBaseDir(context).deleteRecursively()
    }

    /**
     * Returns the main root directory of this file storage system
     */
    private fun getBaseDir(context: Context, create: Boolean = true): File {
        return File(context.noBackupFilesDir, configId.folderName).apply {
            // With create false, the returned path may not exist.
            if (!exists() && create) mkdirs()
        }
    }

    /**
     * Returns the Bitmap Cache directory (auto created)
     */
    public fun getBitmapsDir(context: Context): File {
        return File(getBaseDir(context), "bitmaps").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Returns the file at [path] inside this storage, or the root directory when [path] is null or empty;
     * when [create] is set the missing directories are created
     */
    @JvmOverloads
    public fun resolveFile(context: Context, path: String?, create: Boolean = false): File {
        return path
            ?.takeIf { it.isNotEmpty() }
            ?.let { File(getBaseDir(context, create), it) }
            ?.apply {
                if (create) {
                    // Only the parent folders are made here; the file itself appears once it is
                    // written.
                    parentFile?.takeIf { !it.exists() }?.mkdirs()
                }
            } ?: getBaseDir(context, create)
    }

    /**
     * Lists the paths, relative to the root directory, of all the files found under the given [paths]
     */
    public fun listRelativePaths(
        context: Context,
        paths: Set<String> = setOf("fonts", "bitmaps", "flows", "icons"),
        filter: FileFilter? = null
    ): List<String> = paths
        .map { pathName -> resolveFile(context, pathName) }
        .filter(File::exists)
        .flatMap { it.walk() }
        .filter(File::isFile)
        .filter { filter?.accept(it) ?: true }
        .map { it.relativeTo(getBaseDir(context)).path }

    /**
     * Returns the Flow Cache directory (auto created)
     */
    public fun getFlowsDir(context: Context): File {
        return File(getBaseDir(context), "flows").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Returns the Fonts directory (auto created)
     */
    public fun getFontsDir(context: Context): File {
        return File(getBaseDir(context), "fonts").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * Returns the Icons directory (auto created)
     */
    public fun getIconsDir(context: Context): File {
        return File(getBaseDir(context), "icons").apply {
            if (!exists()) mkdirs()
        }
    }
}
