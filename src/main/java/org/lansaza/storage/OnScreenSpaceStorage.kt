/*
 * Keeps per-space files in a folder named by the space id's folderName, under the app's no-backup
 * directory. Instances come only from create, since the constructor is private. Each getter builds
 * the root on demand, and the bitmaps and fonts getters also create their subfolder; getFile
 * creates nothing. clean deletes any file under the root that is not in a keep list, and clearAll
 * removes the whole tree.
 */
package org.lansaza.storage

import android.content.Context
import java.io.File
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class OnScreenSpaceStorage private constructor(private val spaceId: OnScreenSpaceId) {

    private fun getBaseDir(context: Context, createIfNotExists: Boolean = true): File =
        File(context.noBackupFilesDir, spaceId.folderName).apply {
            // Missing folders and parents are created only when asked; the File is returned either
            // way.
            if (!exists() and createIfNotExists) mkdirs()
        }

    fun clean(context: Context, files: Array<File>) {
        // Files are matched by exact absolute path, so keeping base/fonts/a.ttf spares only that
        // path; an empty array deletes every file under the root.
        val names = files.map { it.absolutePath }.toSet()
        // The walk goes through all subfolders, but folders are left in place even when emptied.
        getBaseDir(context).walk()
            .filter { it.isFile } // only files are candidates for purging
            .forEach { file ->
                if (file.absolutePath !in names) {
                    AppLog.d(
                        logTag(),
                        "Purging '$file' as it appears not in use"
                    )
                    file.delete()
                }
            }
    }

    fun clearAll(context: Context) {
        // After this call, the next getter call rebuilds the root.
        getBaseDir(context).deleteRecursively()
    }

    fun getBitmapsDir(context: Context): File =
        File(getBaseDir(context), "bitmaps").apply {
            if (!exists()) mkdirs()
        }

    /**
     * The path is resolved against the root, so the returned file may not exist.
     */
    fun getFile(context: Context, path: String): File =
        File(getBaseDir(context, createIfNotExists = false), path)

    fun getFontsDir(context: Context): File =
        File(getBaseDir(context), "fonts").apply {
            if (!exists()) mkdirs()
        }

    companion object {

        @JvmStatic
        fun create(onScreenSpaceId: OnScreenSpaceId): OnScreenSpaceStorage = OnScreenSpaceStorage(onScreenSpaceId)
    }
}
