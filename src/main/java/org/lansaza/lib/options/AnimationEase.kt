/*
 * Maps animation progress to an eased value using the selected curve. NORMAL, INVERTED, BOUNCE,
 * OVERSHOOT and the two-way modes work on a 0..100 scale: they divide by 100 before calling the
 * Android interpolator and multiply the result back. LINEAR, ACCELERATE, DECELERATE, ANTICIPATE
 * and ANTICIPATE_OVERSHOOT pass the value to their interpolator without scaling. The loops count
 * affects only BOUNCE and OVERSHOOT.
 */
package org.lansaza.lib.options

import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import org.lansaza.lib.serialization.LabelProvider
import org.lansaza.lib.utils.EnumUtils
import org.lansaza.lib.utils.MathUtils

enum class AnimationEase : LabelProvider {
    NORMAL,
    INVERTED,
    BOUNCE,
    OVERSHOOT,
    STRAIGHT,
    NORMAL_2W,
    STRAIGHT_2W,
    LINEAR,
    ACCELERATE,
    DECELERATE,
    ANTICIPATE,
    ANTICIPATE_OVERSHOOT;

    /**
     * Every constant holds its own set of delegates, and each interpolator is created only when a
     * branch first uses it, then reused.
     */
    private val accelerateDecelerateInterpolator by lazy { AccelerateDecelerateInterpolator() }
    private val bounceInterpolator by lazy { BounceInterpolator() }
    private val overshootInterpolator by lazy { OvershootInterpolator() }
    private val linearInterpolator by lazy { LinearInterpolator() }
    private val accelerateInterpolator by lazy { AccelerateInterpolator() }
    private val decelerateInterpolator by lazy { DecelerateInterpolator() }
    private val anticipateInterpolator by lazy { AnticipateInterpolator() }
    private val anticipateOvershootInterpolator by lazy { AnticipateOvershootInterpolator() }

    fun apply(animationValue: Float, loops: Int): Float {
        return when (this) {
            NORMAL -> accelerate(animationValue)
            // Example: 25 eases to about 14.6, so the inverted result is about 85.4. The clamp
            // keeps it within 0..100.
            INVERTED -> MathUtils.clampFloat(0f, 100f, 100 - accelerate(animationValue))
            BOUNCE -> bounce(animationValue, loops)
            OVERSHOOT -> overshoot(animationValue, loops)
            STRAIGHT -> animationValue
            // Example: 75 folds to 50 through twoWay, and accelerate(50) returns 50, because the
            // curve passes through its midpoint.
            NORMAL_2W -> accelerate(twoWay(animationValue))
            STRAIGHT_2W -> twoWay(animationValue)
            LINEAR -> linear(animationValue)
            ACCELERATE -> accelerateOnly(animationValue)
            DECELERATE -> decelerate(animationValue)
            ANTICIPATE -> anticipate(animationValue)
            ANTICIPATE_OVERSHOOT -> anticipateOvershoot(animationValue)
        }
    }

    private fun linear(animationValue: Float): Float {
        return linearInterpolator.getInterpolation(animationValue)
    }

    private fun anticipate(animationValue: Float): Float {
        return anticipateInterpolator.getInterpolation(animationValue)
    }

    private fun anticipateOvershoot(animationValue: Float): Float {
        return anticipateOvershootInterpolator.getInterpolation(animationValue)
    }

    private fun accelerate(animationValue: Float): Float {
        if (animationValue == 0f) return animationValue
        // Example: 25 gives 100 * interpolation(0.25), which is about 14.6. Both ends stay fixed,
        // so 0 and 100 map to themselves.
        return 100 * accelerateDecelerateInterpolator.getInterpolation(animationValue * 0.01f)
    }

    private fun decelerate(animationValue: Float): Float {
        return decelerateInterpolator.getInterpolation(animationValue)
    }

    private fun accelerateOnly(animationValue: Float): Float {
        return accelerateInterpolator.getInterpolation(animationValue)
    }


    private fun bounce(animationValue: Float, loops: Int): Float {
        if (animationValue == 0f) return animationValue
        var v = animationValue * 0.01f
        // With one loop the bounce curve runs forward. Otherwise it is mirrored as 1 - f(1 - v),
        // which moves the bounce to the start. An input of 100 still gives 100, since f(0) is 0.
        v = if (loops == 1) {
            bounceInterpolator.getInterpolation(v)
        } else {
            1 - bounceInterpolator.getInterpolation(1 - v)
        }
        return 100 * v
    }

    private fun overshoot(animationValue: Float, loops: Int): Float {
        if (animationValue == 0f) return animationValue
        var v = animationValue * 0.01f
        // Uses the same mirroring as bounce. OvershootInterpolator rises above 1 before it
        // settles, so the result can go above 100 going forward, or below 0 when mirrored.
        v = if (loops == 1) {
            overshootInterpolator.getInterpolation(v)
        } else {
            1 - overshootInterpolator.getInterpolation(1 - v)
        }
        return 100 * v
    }

    companion object {

        // Goes 0..100 over the first half and back 100..0 over the second half
        private fun twoWay(value: Float): Float {
            // Examples: 30 gives 60, 50 gives the peak of 100, and 80 gives 40.
            return if (value <= 50)
                (2 * value)
            else
                (2 * (100 - value))
        }
    }

    override fun label(context: Context): String {
        return EnumUtils.getEnumLabel(context, this)
    }
}
