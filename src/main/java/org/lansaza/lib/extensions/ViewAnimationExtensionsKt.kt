package org.lansaza.lib.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Set view GONE with an optional fade animation
 */
fun View.fadeOutGone(withAnimation: Boolean = true, duration: Long = 500) {
    setVisibilityAnimated(View.GONE, withAnimation, duration)
}

private fun View.setVisibilityAnimated(
    targetVisibility: Int,
    withAnimation: Boolean = true,
    duration: Long = 500
) {
    if (withAnimation) {
        // Visibility changes only when the fade ends. Alpha is left at 0, so showing the view
        // again needs fadeIn.
        animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = targetVisibility
                }
            })
    } else {
        // Without animation alpha is untouched, so a view faded out earlier keeps alpha 0.
        visibility = targetVisibility
    }
}

/**
 * Set view INVISIBLE with an optional fade animation
 */
fun View.fadeOutInvisible(withAnimation: Boolean = true, duration: Long = 500) {
    setVisibilityAnimated(View.INVISIBLE, withAnimation, duration)
}

/**
 * Set view VISIBLE with an optional fade animation
 */
fun View.fadeIn(withAnimation: Boolean = true, duration: Long = 500) {
    if (withAnimation) {
        // This listener replaces the fade-out one, so a pending GONE or INVISIBLE is not applied
        // after this fade starts.
        animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // VISIBLE is set when the fade starts so the alpha ramp is seen.
                    visibility = View.VISIBLE
                }
            })
    } else {
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
    }
}

/**
 * Set view VISIBLE or GONE with an optional fade animation
 */
fun View.fadeInOrOut(visible: Boolean, duration: Long = 0) {
    if (visible) {
        // A duration of 0, the default, switches visibility with no animation.
        fadeIn(duration > 0, duration)
    } else {
        fadeOutGone(duration > 0, duration)
    }
}

/**
 * Set view VISIBLE or INVISIBLE with an optional fade animation
 */
fun View.fadeInOrInvisible(
    visible: Boolean,
    withAnimation: Boolean = true,
    duration: Long = 500
) {
    if (visible) {
        fadeIn(withAnimation, duration)
    } else {
        fadeOutInvisible(withAnimation, duration)
    }
}
