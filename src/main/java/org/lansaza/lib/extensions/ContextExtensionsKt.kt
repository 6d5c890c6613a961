package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    return try {
        with(theme.obtainStyledAttributes(intArrayOf(attr))) {
            // An unresolved attribute gives 0 (transparent). recycle() runs after the color is
            // read.
            getColor(0, 0).also { recycle() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Color.BLACK
    }
}
