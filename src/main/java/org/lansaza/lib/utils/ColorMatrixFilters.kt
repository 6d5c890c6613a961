/*
 * Builds color filters by writing into a caller's ColorMatrix, a 4x5 row-major array whose fifth
 * column holds per-channel offsets in 0–255 units. Most methods overwrite the matrix through
 * setScale or setSaturation before adding offsets, so earlier content is lost. rotateHue chains
 * after the current matrix, and setBrightness replaces only the offsets.
 */
package org.lansaza.lib.utils

import android.graphics.Color
import android.graphics.ColorMatrix

/**
 * Color matrix utils
 *
 */
object ColorMatrixFilters {

    /**
     * Sets matrix brightness
     */
    @JvmStatic
    fun setBrightness(matrix: ColorMatrix, amount: Float) {
        // Other entries are kept; amount 0.2 adds 51 to each RGB channel.
        setOffset(matrix, amount)
    }

    @JvmStatic
    fun applyTint(matrix: ColorMatrix, color: Int) {
        val colorMatrix = ColorMatrix()
        val red = Color.red(color) * (1f / 255)
        val green = Color.green(color) * (1f / 255)
        val blue = Color.blue(color) * (1f / 255)
        val alpha = Color.alpha(color) * (1f / 255)
        colorMatrix.setScale(red, green, blue, alpha)

        // Gray scale
        matrix.setSaturation(0f)

        // setConcat applies the gray-scale step first and the channel scale second; the color's
        // alpha also scales pixel alpha.
        matrix.setConcat(colorMatrix, matrix)
    }

    /**
     * Applies contrast change
     */
    @JvmStatic
    fun applyContrast(matrix: ColorMatrix, amount: Float) {
        val scale = 1f + amount
        setScaleAll(matrix, scale)
        // Keeps mid-gray fixed: amount 1 gives scale 2 and offset -127.5, so 127.5 stays 127.5.
        val offset = (-.5f * scale + .5f)
        setOffset(matrix, offset)
    }

    /**
     * Applies scale to image pixel
     */
    @JvmStatic
    fun applyScale(matrix: ColorMatrix, amount: Float) {
        setScaleAll(matrix, amount)
    }

    /**
     * Performs an hue rotation
     */
    @JvmStatic
    fun rotateHue(matrix: ColorMatrix, amount: Float) {
        // amount is in half-turns, so 1 rotates by π; 0 leaves the matrix untouched, otherwise
        // postConcat runs the rotation after the existing matrix.
        val radians = amount * Math.PI.toFloat()
        if (radians != 0f) {
            val cosVal = Math.cos(radians.toDouble()).toFloat()
            val sinVal = Math.sin(radians.toDouble()).toFloat()
            val lumR = 0.213f
            val lumG = 0.715f
            val lumB = 0.072f

            val rotationMatrix = floatArrayOf(lumR + cosVal * (1 - lumR) + sinVal * -lumR, lumG + cosVal * -lumG + sinVal * -lumG, lumB + cosVal * -lumB + sinVal * (1 - lumB), 0f, 0f, lumR + cosVal * -lumR + sinVal * 0.143f, lumG + cosVal * (1 - lumG) + sinVal * 0.140f, lumB + cosVal * -lumB + sinVal * -0.283f, 0f, 0f, lumR + cosVal * -lumR + sinVal * -(1 - lumR), lumG + cosVal * -lumG + sinVal * lumG, lumB + cosVal * (1 - lumB) + sinVal * lumB, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f)
            matrix.postConcat(ColorMatrix(rotationMatrix))
        }
    }

    /**
     * Inverts image
     */
    @JvmStatic
    fun invert(matrix: ColorMatrix) {
        setScaleAll(matrix, -1f)
        // Scale -1 plus offset 255 maps each channel c to 255 - c.
        setOffset(matrix, 1f)
    }

    /**
     * Invert image by a percentage
     */
    @JvmStatic
    fun invertAmount(matrix: ColorMatrix, amount: Float) {
        // Equals 1 - 2·amount: 0.5 gives scale 0 and offset 127.5, making every pixel mid-gray.
        val delta = (1 - amount) + amount * -1f
        setScaleAll(matrix, delta)
        setOffset(matrix, amount)
    }

    private fun setScaleAll(matrix: ColorMatrix, value: Float) {
        // setScale clears every other entry, including offsets, and holds alpha at 1.
        matrix.setScale(value, value, value, 1f)
    }

    @JvmStatic
    fun applySepia(matrix: ColorMatrix) {
        val sepia = ColorMatrix()
        sepia.setScale(1f, 0.95f, 0.82f, 1f)
        matrix.setSaturation(0f)
        matrix.setConcat(sepia, matrix)
    }

    @JvmStatic
    fun applySepiaAmount(matrix: ColorMatrix, amount: Float) {
        // At amount 0.5 the scale is (1, 0.975, 0.91) with half saturation.
        val inverseAmount = 1f - amount
        val sepia = ColorMatrix()
        sepia.setScale(1f * amount + inverseAmount, 0.95f * amount + inverseAmount,
                0.82f * amount + inverseAmount, 1f)
        matrix.setSaturation(inverseAmount)
        // postConcat applies the sepia scale to the pixel after the desaturation; amount 0 gives
        // an identity scale and saturation 1.
        matrix.postConcat(sepia)
    }

    private fun setOffset(matrix: ColorMatrix, value: Float) {
        val offset = value * 255f
        // Indices 4, 9 and 14 are the red, green and blue offsets; alpha's offset is untouched.
        matrix.array[4] = offset
        matrix.array[9] = offset
        matrix.array[14] = offset
    }
}
