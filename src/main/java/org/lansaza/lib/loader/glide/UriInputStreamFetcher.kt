/*
 * Opens a stream for an archive uri on Glide's request and keeps it in a field so that cleanup can
 * close it once Glide has finished with the data. An open failure is logged with the uri and then
 * reported to Glide.
 */
package org.lansaza.lib.loader.glide

import android.content.Context
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream
import org.lansaza.lib.AppLog
import org.lansaza.lib.loader.data.ArchiveUri

/**
 * Implementation of a Glide [DataFetcher] that fetches an [InputStream] for the given [ArchiveUri]
 */
internal class UriInputStreamFetcher(private val context: Context, private val uri: ArchiveUri) :
    DataFetcher<InputStream> {

    /**
     * Stays null when opening failed, and the safe call in cleanup then skips the close.
     */
    private var stream: InputStream? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            stream = uri.openStream(context)
            // Glide reads the stream after this call returns, so it must stay open until cleanup.
            callback.onDataReady(stream)
        } catch (e: Exception) {
            AppLog.warning(TAG, "Unable to fetch $uri ${e.message}")
            callback.onLoadFailed(e)
        }
    }

    override fun cleanup() {
        try {
            // Close errors are swallowed, so cleanup never throws back into Glide.
            stream?.close()
        } catch (_: Exception) {
            // Nothing, do not log
        }
    }

    override fun getDataClass() = InputStream::class.java

    override fun getDataSource() = DataSource.LOCAL

    /**
     * An open already in progress is not interrupted.
     */
    override fun cancel() {
        // Nothing
    }

    companion object {
        private val TAG = AppLog.tagFor(UriInputStreamFetcher::class.java)
    }
}
