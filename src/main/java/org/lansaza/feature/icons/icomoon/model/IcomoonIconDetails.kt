/*
 * Per-icon path strings, multicolor flag and tag list.
 */
package org.lansaza.feature.icons.icomoon.model

import androidx.annotation.Keep

@Keep
data class IcomoonIconDetails(
    val paths: List<String>,
    val isMulticolor: Boolean,
    val tags: List<String>,
)
