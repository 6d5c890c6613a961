/*
 * Normalizes the text after each edit and posts the result on the main thread after a delay,
 * cancelling any post still waiting. Only the last value of a burst of typing reaches onResult.
 * Destroying the given lifecycle removes the waiting post.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * An edit text that reports its text to a [Listener] once typing has paused for the debounce
 * time; nothing is reported after the lifecycle is destroyed.
 */
class DebouncedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    interface Listener<T> {
        fun normalizeInput(input: String?): T
        fun onResult(result: T)
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The delay is read when each edit is posted, so a change applies from the next edit on.
     */
    private var debounceMillis = 300L
    private var pending: Runnable? = null

    val inputText: CharSequence
        get() = text ?: ""

    fun setDebounceTimeMillis(millis: Long) {
        debounceMillis = millis
    }

    /**
     * Each call adds another watcher and observer, and they all share the one pending slot.
     */
    fun <T> setListener(listener: Listener<T>, lifecycle: Lifecycle) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // normalizeInput runs at once on every edit. Only onResult is delayed, and it gets
                // the value computed at the time of that edit.
                pending?.let(handler::removeCallbacks)
                val value = listener.normalizeInput(s?.toString())
                pending = Runnable { listener.onResult(value) }.also { handler.postDelayed(it, debounceMillis) }
            }
        })
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                pending?.let(handler::removeCallbacks)
            }
        })
    }
}
