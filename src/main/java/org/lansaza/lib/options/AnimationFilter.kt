package org.lansaza.lib.options

import android.content.Context
import android.graphics.ColorMatrix
import org.lansaza.lib.R
import org.lansaza.lib.utils.ColorMatrixFilters
import org.lansaza.lib.serialization.LabelProvider

/**
 * Adds one colour filter of a given strength to a ColorMatrix. apply resets this constant's
 * scratch matrix, sets it up for the chosen filter and post-concatenates it onto the caller's
 * matrix, so repeated calls stack filters in call order. Every filter except DESATURATE receives 1
 * - value.
 */
enum class AnimationFilter : LabelProvider {
    DESATURATE,
    CONTRAST,
    BRIGHTEN,
    DARKEN,
    INVERT,
    SEPIA,
    HUE_ROTATE;

    /**
     * Reused so that apply allocates nothing per call. Each apply overwrites its contents, and all
     * callers of the same constant share it.
     */
    private val tempMatrix by lazy { ColorMatrix() }

    fun apply(colorMatrix: ColorMatrix, value: Float) {
        tempMatrix.reset()
        when (this) {
            // setSaturation takes value directly: 1 keeps colours unchanged and 0 gives greyscale.
            // The other branches invert the value, so 0.25 passes 0.75.
            DESATURATE -> tempMatrix.setSaturation(value)
            CONTRAST -> ColorMatrixFilters.applyContrast(tempMatrix, 1 - value)
            BRIGHTEN -> ColorMatrixFilters.setBrightness(tempMatrix, 1 - value)
            // DARKEN passes the same amount as BRIGHTEN with the opposite sign.
            DARKEN -> ColorMatrixFilters.setBrightness(tempMatrix, -(1 - value))
            INVERT -> ColorMatrixFilters.invertAmount(tempMatrix, 1 - value)
            SEPIA -> ColorMatrixFilters.applySepiaAmount(tempMatrix, 1 - value)
            HUE_ROTATE -> ColorMatrixFilters.rotateHue(tempMatrix, 1 - value)
        }
        // postConcat applies this filter after whatever the caller's matrix already does.
        colorMatrix.postConcat(tempMatrix)
    }

    override fun label(context: Context): String {
        return context.getString(when (this) {
            DESATURATE -> R.string.option_animationfilter_desaturate
            CONTRAST -> R.string.option_animationfilter_contrast
            BRIGHTEN -> R.string.option_animationfilter_brighten
            DARKEN -> R.string.option_animationfilter_darken
            INVERT -> R.string.option_animationfilter_invert
            SEPIA -> R.string.option_animationfilter_sepia
            HUE_ROTATE -> R.string.option_animationfilter_hue
        })
    }
}
