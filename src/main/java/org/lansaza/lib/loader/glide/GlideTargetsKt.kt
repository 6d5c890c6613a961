/*
 * Starts a Glide request whose loaded resource goes to a callback instead of a view, through a
 * target that only forwards the ready resource.
 */
package org.lansaza.lib.loader.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Apply the request [callback] when loaded
 */
fun<T: Drawable> RequestBuilder<T>.intoCallback(callback: (T) -> Unit) {
    into(object : CustomTarget<T>() {
        // Nothing is released here, and load failures keep the target's default no-op, so the
        // callback hears neither about clearing nor about failure.
        override fun onLoadCleared(placeholder: Drawable?) {}

        override fun onResourceReady(
            resource: T,
            transition: Transition<in T>?,
        ) {
            callback(resource)
        }
    })
}
