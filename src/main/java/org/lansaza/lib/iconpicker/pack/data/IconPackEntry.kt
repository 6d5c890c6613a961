/*
 * Pairs one icon collection's info with the sample icons loaded for its preview.
 */
package org.lansaza.lib.iconpicker.pack.data

import androidx.compose.runtime.Immutable
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconData

@Immutable
data class IconPackEntry(
    val info: IconCollectionInfo,
    val samples: List<IconData>
)
