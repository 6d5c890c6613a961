/*
 * Holds a default Android color int (black), a saturation (1) and a color list.
 */
package org.lansaza.feature.icons

import android.graphics.Color

data class IconConfiguration(
    val defaultColor: Int = Color.BLACK,
    val saturation: Float = 1f,
    val colors: List<Int> = listOf()
)
