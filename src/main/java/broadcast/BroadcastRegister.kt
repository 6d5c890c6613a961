/*
 * Keeps a process-wide list of Result callbacks, guarded by locking on the list itself;
 * notifyListeners calls each registered one with the same result.
 */
package broadcast

import android.content.Context

/**
 * Listeners told when the signed-in account changes.
 */
object BroadcastRegister {

    private val listeners = ArrayList<(Result<Unit>) -> Unit>()

    fun addActionListener(context: Context, listener: (Result<Unit>) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeActionListener(context: Context, listener: (Result<Unit>) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun notifyListeners(result: Result<Unit>) {
        // Callbacks run on a copy made under the lock and are called outside it, so a listener may
        // unregister itself while being called.
        synchronized(listeners) { listeners.toList() }.forEach { it(result) }
    }
}
