/*
 * Gathers file entries from several source scanners, starting with an asset scanner and extended
 * through addScanner. The flow returned by scan runs when collected, asking each scanner in the
 * order added and emitting one list per scanner.
 */
package org.lansaza.storage

import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.storage.scanners.AssetScanner
import org.lansaza.storage.scanners.SourceScanner

class FileScanner() {

    private val scanners = arrayListOf<SourceScanner>(
        AssetScanner()
    )

    fun addScanner(source: SourceScanner): FileScanner {
        this.scanners.add(source)
        return this
    }

    suspend fun scan(context: Context, path: String, filter: (String) -> Boolean): Flow<List<FileScannerEntry>> = withContext(Dispatchers.Default) {
        return@withContext flow {
            // A scanner that throws IOException is logged and skipped, so later scanners still
            // emit; other exceptions end the flow.
            this@FileScanner.scanners.forEach { source ->
                try {
                    emit(source.scan(context, path, filter))
                } catch (e: IOException) {
                    AppLog.w(logTag(), "Unable to scan source: $source", e)
                }
            }
        }
    }

}
