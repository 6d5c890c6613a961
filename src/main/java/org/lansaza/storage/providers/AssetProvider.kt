package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import kotlin.Result

/**
 * Provides access to Android application assets
 *
 * This provider handles URIs with the scheme "assets://",
 * allowing the application to open files that are bundled
 * with the APK in the assets directory.
 */
class AssetProvider : StreamProvider() {

    override fun canHandle(uri: Uri): Boolean {
        return uri.scheme?.equals("assets", true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val path = uri.path?.trimStart('/')
            ?: return Result.failure(IOException("Asset not found: $uri"))
        val inputStream = context.assets.open(path)

        return if (inputStream != null) {
            Result.success(inputStream)
        } else Result.failure(IOException("Asset not found: $uri"))
    }
}
