package org.lansaza.api

import android.content.Context
import java.io.File

/**
 * Files in the app's cache, grouped in folders.
 */
object CacheHelper {
    /**
     * The file [name] in the cache folder [dir], created with its folder if missing.
     */
    @JvmStatic
    fun getCacheFile(context: Context, dir: String, name: String): File {
        val folder = File(context.cacheDir, dir)
        folder.mkdirs()
        return File(folder, name)
    }
}
