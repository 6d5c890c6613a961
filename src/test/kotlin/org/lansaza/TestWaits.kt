package org.lansaza

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [state] holds. The bound is generous, as a busy machine is slow: a test waits for the
 * state it needs, never for a guessed time, and fails only when that state does not come.
 */
fun waitUntil(what: String = "the state the test waits for", timeoutMs: Long = 60_000, state: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (state()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}
