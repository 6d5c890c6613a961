package org.lansaza.lib.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Get a Drawable theme attribute
 * @param attr attribute to extract
 * @return null if the attribute is not set, otherwise the theme drawable
 */
fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    val array = obtainStyledAttributes(intArrayOf(attr))
    val drawable = array.getDrawable(0)
    // The drawable is read before recycle, since the array must not be used afterwards.
    array.recycle()
    return drawable
}

/**
 * Tints the given [color] to this [Drawable] and returns the tinted drawable.
 * @param color color to tint
 * @return the tinted [Drawable], you should assign the result to a variable
 */
fun Drawable.tintDrawable(@ColorInt color: Int): Drawable {
    // mutate keeps the tint from reaching other drawables sharing the same state.
    val drawable = DrawableCompat.wrap(this.mutate())
    DrawableCompat.setTint(drawable, color)
    // SRC_IN keeps the drawable's alpha shape and replaces its colour.
    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
    return drawable
}
