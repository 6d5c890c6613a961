/*
 * Downloads http and https URIs with a lazily built OkHttpClient and returns the response body as
 * the stream. Each in-flight call is kept in a map keyed by the URI string, so handle can find it
 * and cancel it. Every change to the map goes through one mutex.
 */
package org.lansaza.storage.providers

import android.content.Context
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import org.lansaza.storage.extensions.await

class HttpProvider : StreamProvider() {

    private val mutex = Mutex()
    /**
     * Holds at most one call per URI string, so a second openStream for the same URI replaces the
     * earlier entry.
     */
    private val calls = ConcurrentHashMap<String, Call>()
    private val client: OkHttpClient by lazy {
        buildClient()
    }

    private fun buildClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    // Cancels the pending download for this uri, if any
    override suspend fun handle(context: Context, uri: Uri) = withContext(Dispatchers.IO) {
        val call = mutex.withLock { calls.remove(uri.toString()) }
        if (call != null) {
            try {
                call.cancel()
            } catch (e: Exception) {
                // Catch cancel error
            }
        }
    }

    override fun canHandle(uri: Uri): Boolean {
        // This is a prefix match, so both http and https pass.
        return uri.scheme?.startsWith("http", true) == true
    }

    override suspend fun openStream(context: Context, uri: Uri): Result<InputStream> {
        val key = uri.toString()

        val call = client.newCall(
            Request.Builder()
                .url(key)
                .build()
        ).also {
            mutex.withLock { calls[key] = it }
        }

        val response = call.await()
        return if (response.isSuccessful) {
            // Remove pending request for this download
            mutex.withLock { calls.remove(key, call) }
            // The body stream stays tied to the open response, so the caller closes it to release
            // the connection.
            val inputStream = response.body?.byteStream()
            if (inputStream != null) {
                Result.success(inputStream)
            } else Result.failure(IOException("Fetch failed for '$uri'"))
        } else {
            response.close()
            Result.failure(
                IOException("Download failed '$uri' => ${response.code}")
            )
        }
    }
}
