/*
 * Per-icon order, id, size, glyph code and name.
 */
package org.lansaza.feature.icons.icomoon.model

import androidx.annotation.Keep

@Keep
data class IcomoonIconProperties(
    val order: Int,
    val id: Int,
    val prevSize: Int,
    val code: Int,
    val name: String,
)
