package org.lansaza.lib.extensions

/**
 * Dp to px with the system display density, as an extension and as a plain call.
 */
fun Int.dpToPx(): Float = DensityExtensions.dpToPx(this)

@JvmName("dpToPxOf")
fun dpToPx(value: Int): Float = DensityExtensions.dpToPx(value)
