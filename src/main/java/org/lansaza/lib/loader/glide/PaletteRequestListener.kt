/*
 * Watches a Glide request and, when the resource is a Bitmap or a BitmapDrawable, builds a Palette
 * from it in the background and passes it to the caller's callback. Both handlers return false, so
 * Glide still delivers the image or the error to the target as usual.
 */
package org.lansaza.lib.loader.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A [RequestListener] that can be used to load a [Palette] for the loaded bitmap.
 */
class PaletteRequestListener<T>(
    /** Callback to dispatch the loaded palette */
    val onPaletteLoaded: (Palette) -> Unit,
) : RequestListener<T> {

    /**
     * Returning false lets Glide go on to the target's own failure handling.
     */
    override fun onLoadFailed(
        exception: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean
    ) = false

    override fun onResourceReady(
        resource: T & Any,
        model: Any,
        target: Target<T>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Other drawable types yield no bitmap, so no palette is computed and the callback never
        // fires.
        val bitmap = when (resource) {
            is BitmapDrawable -> resource.bitmap
            is Bitmap -> resource
            else -> null
        }
        if (bitmap != null) {
            // generate with a listener runs off the calling thread and reports back through
            // dispatchPalette.
            Palette.from(bitmap).generate(::dispatchPalette)
        }
        return false
    }

    /**
     * A null palette result is dropped rather than passed to the callback.
     */
    fun dispatchPalette(palette: Palette?) {
        if (palette != null) {
            onPaletteLoaded(palette)
        }
    }
}
