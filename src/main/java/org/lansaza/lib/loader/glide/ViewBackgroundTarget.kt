/*
 * Glide target that sets a View's background instead of an ImageView's source. It covers the
 * loaded, cleared and failed cases so the view never keeps a stale drawable.
 */
package org.lansaza.lib.loader.glide

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A [CustomViewTarget] for loading [Drawable] directly to [View.setBackground]
 */
internal class ViewBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        view.background = resource
    }

    /**
     * The placeholder, which may be null, replaces the drawable so the view stops showing a
     * resource that Glide may reuse.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }

    /**
     * Shows the error drawable Glide supplies, or clears the background when it is null.
     */
    override fun onLoadFailed(resource: Drawable?) {
        view.background = resource
    }

}
