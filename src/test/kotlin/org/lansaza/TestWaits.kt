package org.lansaza

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.platform.ViewRootForTest
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, and lays out each window as a device's frame does, until [state] holds. The bound is
 * generous, as a busy machine is slow: a test waits for the state it needs, never for a guessed time, and fails only
 * when that state does not come.
 */
fun waitUntil(what: String = "the state the test waits for", timeoutMs: Long = 60_000, state: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        layOutWindows()
        if (state()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/**
 * Lays out the Compose content of every window. A device does it in each frame's draw pass, which Robolectric never
 * runs, and Compose puts off to that pass the measuring of content that changed after its first layout, such as a
 * list whose items have come.
 */
private fun layOutWindows() {
    fun View.layOut() {
        if (this is ViewRootForTest) measureAndLayoutForTest()
        else if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).layOut()
    }
    WindowManagerGlobal.getInstance().windowViews.forEach { it.layOut() }
}

/** The first value that [read] gives that is not null, waited for as [waitUntil] waits. */
fun <T> await(what: String = "a value", read: () -> T?): T {
    var value: T? = null
    waitUntil(what) { read().also { value = it } != null }
    return value!!
}
