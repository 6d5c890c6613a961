/*
 * Bridges an OkHttp call into a coroutine: the call is enqueued, the coroutine resumes with its
 * Response or IOException, and cancelling the coroutine cancels the call.
 */
package org.lansaza.storage.extensions

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun Call.await(captureStacks: Boolean = false): Response {
    // Built here on the caller's thread so its trace shows who awaited; dropping frame zero
    // removes await itself from that trace.
    val callStack = if (captureStacks) {
        IOException().apply {
            stackTrace = stackTrace.copyOfRange(1, stackTrace.size)
        }
    } else null
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(
                call: Call,
                e: IOException
            ) {
                // Cancelling the call makes OkHttp report a failure, but the coroutine is already
                // cancelled, so it is not resumed again.
                if (continuation.isCancelled) return
                callStack?.initCause(e)
                continuation.resumeWithException(callStack ?: e)
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                continuation.resume(response)
            }
        })

        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (ex: Throwable) {
                // Ignore cancel exception
            }
        }
    }
}
