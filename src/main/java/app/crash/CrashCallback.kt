package app.crash

import android.content.Context

/**
 * Told about a fatal crash before the process ends.
 */
fun interface CrashCallback {
    fun onCrash(context: Context, thread: Thread, throwable: Throwable)
}
