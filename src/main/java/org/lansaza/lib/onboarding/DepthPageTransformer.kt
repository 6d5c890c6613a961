/*
 * Styles each ViewPager page from its position: 0 is the current page, -1 and 1 are its
 * neighbours, and pages farther out are hidden.
 */
package org.lansaza.lib.onboarding

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Pages slide out to the left; the next page fades in and grows from 75% behind it.
 */
class DepthPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when {
            position < -1 -> view.alpha = 0f
            position <= 0 -> {
                view.alpha = 1f
                view.translationX = 0f
                view.scaleX = 1f
                view.scaleY = 1f
            }
            // A page on the right is held in place by the opposite translation while it fades and
            // shrinks; at position 0.5, alpha is 0.5 and scale is 0.75 + 0.25 * 0.5 = 0.875.
            position <= 1 -> {
                view.alpha = 1 - position
                view.translationX = view.width * -position
                val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                view.scaleX = scale
                view.scaleY = scale
            }
            else -> view.alpha = 0f
        }
    }

    private companion object {
        const val MIN_SCALE = 0.75f
    }
}
