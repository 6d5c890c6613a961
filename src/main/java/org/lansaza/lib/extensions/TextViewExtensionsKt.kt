package org.lansaza.lib.extensions

import android.widget.TextView
import android.view.View

/**
 * Set text to a TextView or make it gone if null or blank
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    // Hiding does not clear the text set earlier.
    if (text.isNullOrBlank()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        setText(text)
    }
}
