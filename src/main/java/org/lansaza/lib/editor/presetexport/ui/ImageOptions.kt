package org.lansaza.lib.editor.presetexport.ui

/**
 * Image export options.
 */
data class ImageOptions(
    val width: Int = 0,
    val height: Int = 0,
    val lockRatio: Boolean = true,
)
