/*
 * Result of fetching one named font variant, with its file or throwable.
 */
package org.lansaza.lib.fontpicker.data

import java.io.File

data class FetchedFontVariant(
    val success: Boolean,
    val name: String,
    val file: File?,
    val throwable: Throwable?
)
