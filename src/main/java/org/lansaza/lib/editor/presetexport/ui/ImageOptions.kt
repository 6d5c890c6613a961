package org.lansaza.lib.editor.presetexport.ui

/**
 * Image export options.
 */
data class ImageOptions(
    val widthValue: Int = 0,
    val heightValue: Int = 0,
    val lockRatioValue: Boolean = true,
)
