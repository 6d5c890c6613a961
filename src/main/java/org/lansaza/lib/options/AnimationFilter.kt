package org.lansaza.lib.options

import android.content.Context
import android.graphics.ColorMatrix
import options.AppResources.StringRes
import org.lansaza.lib.utils.ColorMatrixUtils
import org.lansaza.lib.utils.LabelProvider

enum class AnimationFilter : LabelProvider {
    DESATURATE,
    CONTRAST,
    BRIGHTEN,
    DARKEN,
    INVERT,
    SEPIA,
    HUE_ROTATE;

    private val tempMatrix by lazy { ColorMatrix() }

    fun apply(colorMatrix: ColorMatrix, value: Float) {
        // The scratch matrix is reused by every call on this constant. Resetting it keeps earlier
        // settings from carrying over.
        tempMatrix.reset()
        when (this) {
            // setSaturation takes value directly, where 1 leaves colors unchanged and 0 gives
            // grayscale. All other filters receive 1 - value.
            DESATURATE -> tempMatrix.setSaturation(value)
            CONTRAST -> ColorMatrixUtils.contrast(tempMatrix, 1 - value)
            BRIGHTEN -> ColorMatrixUtils.brighten(tempMatrix, 1 - value)
            DARKEN -> ColorMatrixUtils.darken(tempMatrix, 1 - value)
            INVERT -> ColorMatrixUtils.invert(tempMatrix, 1 - value)
            SEPIA -> ColorMatrixUtils.sepia(tempMatrix, 1 - value)
            HUE_ROTATE -> ColorMatrixUtils.hueRotate(tempMatrix, 1 - value)
        }
        // postConcat applies this filter after whatever colorMatrix already holds, so the order of
        // apply calls changes the result.
        colorMatrix.postConcat(tempMatrix)
    }

    override fun label(context: Context): String {
        return context.getString(when (this) {
            DESATURATE -> StringRes.option_animationfilter_desaturate
            CONTRAST -> StringRes.option_animationfilter_contrast
            BRIGHTEN -> StringRes.option_animationfilter_brighten
            DARKEN -> StringRes.option_animationfilter_darken
            INVERT -> StringRes.option_animationfilter_invert
            SEPIA -> StringRes.option_animationfilter_sepia
            HUE_ROTATE -> StringRes.option_animationfilter_hue
        })
    }
}
