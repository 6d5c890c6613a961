package org.lansaza.lib.iconpicker.pack.data

import androidx.compose.runtime.z0_2
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconData

/**
 * One pack preview: a collection with its already loaded sample icons.
 */
@z0_2
data class IconPackEntry(
    val info: IconCollectionInfo,
    val samples: List<IconData>
)
