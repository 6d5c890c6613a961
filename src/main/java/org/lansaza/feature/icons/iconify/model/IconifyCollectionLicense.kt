package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep

/**
 * Keep stops the shrinker from removing or renaming these fields.
 */
@Keep
data class IconifyCollectionLicense(
    val title: String,
    val spdx: String,
    val url: String,
)
