package org.lansaza.lib.extensions

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Adds a listener making an assumption that any change of at least 100dp in height
 * is due to a keyboard appearing or disappearing.
 */
fun Activity.setKeyboardVisibilityListener(onKeyboardVisibilityListener: (Boolean) -> Unit) {
    // Needs setContentView first, otherwise the content view has no child at index 0.
    val contentView = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    // The listener is never removed and runs on every layout pass for the view's lifetime.
    contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

        private val visibleFrame = Rect()
        // Starts false, so if the keyboard is already open on the first layout, true is reported
        // at once.
        private var wasKeyboardVisible = false

        private val thresholdDp = 100

        override fun onGlobalLayout() {
            // The 100dp threshold is converted on each pass rather than cached.
            val thresholdInPixels = dpToPx(thresholdDp)

            // Calculate the visible frame of your view content
            contentView.getWindowVisibleDisplayFrame(visibleFrame)

            // Get the "non visible" height, i.e. is the keyboard open?
            val heightDiff = contentView.rootView.height - visibleFrame.height()

            // Decide whether keyboard is visible or not
            // Test against a threshold height based on density-independent pixels (DP)
            val keyboardIsVisible = heightDiff >= thresholdInPixels

            // Only inform the callback if there has been a change from the last known state
            if (keyboardIsVisible != wasKeyboardVisible) {
                // Remember the new state for next tests
                wasKeyboardVisible = keyboardIsVisible

                // Call the KeyboardStateObserver with new visible value
                onKeyboardVisibilityListener(keyboardIsVisible)
            }
        }
    })

}
