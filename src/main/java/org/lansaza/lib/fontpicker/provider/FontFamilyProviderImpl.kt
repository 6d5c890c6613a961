/*
 * Turns a URI string into a usable font: fetchFile asks the shared DataSourceClient for a local
 * file, and fetchTypeface builds a Typeface from that file, reporting failures as Result values.
 * Each method runs inside withContext on the context returned by e1_2.c().
 */
package org.lansaza.lib.fontpicker.provider

import android.app.Application
import android.graphics.Typeface
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.e1_2
import kotlinx.coroutines.withContext
import org.lansaza.storage.DataSourceClient
import org.lansaza.storage.DataSourceRequest
import org.lansaza.storage.DataSourceUri

class FontFamilyProviderImpl(
    val application: Application
) : FontFamilyProvider {

    override suspend fun fetchTypeface(uri: String): Result<Typeface> =
        withContext(e1_2.c()) {
            val result = fetchFile(uri)
            if (result.isSuccess) {
                val file = result.getOrNull()
                if (file != null) {
                    try {
                        Result.success(Typeface.createFromFile(file))
                    } catch (e: Exception) {
                        Result.failure(e)
                    }
                } else {
                    // A success holding null still becomes a failure, so callers never receive a
                    // null Typeface.
                    Result.failure(FileNotFoundException("Unable to download font"))
                }
            } else {
                // Keeps the fetch's own exception and falls back to a bare FileNotFoundException
                // only if none is present.
                Result.failure(result.exceptionOrNull() ?: FileNotFoundException())
            }
        }

    override suspend fun fetchFile(uri: String): Result<File> =
        withContext(e1_2.c()) {
            DataSourceClient.getInstance(application).fetchOrFail(
                application,
                DataSourceRequest
                    .builder(DataSourceUri.parse(uri))
                    .build()
            )
        }

    override suspend fun cancelDownload(uri: String) =
        withContext(e1_2.c()) {
            DataSourceClient.getInstance(application).prepare(
                application,
                DataSourceRequest
                    .builder(DataSourceUri.parse(uri))
                    .build()
            )
            // Makes the block's value Unit, whatever prepare returns.
            Unit
        }

}
