/*
 * Opens a file inside a preset space. The URI path is parsed into a PresetSpace config, and the
 * path query parameter names the file that this config's FileStorage resolves.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import kotlin.Result
import org.lansaza.config.PresetSpace
import org.lansaza.storage.FileStorage

class SpaceProvider : StreamProvider() {
    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("space", true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {

        val config = PresetSpace.parseFolderName(uri.path!!.trimStart('/'))!!
        val fileName = uri.getQueryParameter("path")!!
        // Splitting on both separators rejects any ".." segment, so a/../b fails while a..b
        // passes.
        if (fileName.split('/', '\\').any { it == ".." }) {
            return Result.failure(IOException("Invalid file path: $uri"))
        }
        val inputFile = FileStorage.forConfig(config).resolveFile(context, fileName)
        return Result.success(inputFile.inputStream())
    }
}
