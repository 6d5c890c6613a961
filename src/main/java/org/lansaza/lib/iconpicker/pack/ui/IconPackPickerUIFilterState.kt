/*
 * Holds one picker filter's current selection and offered options, both null until set.
 */
package org.lansaza.lib.iconpicker.pack.ui

import androidx.annotation.StringRes

data class IconPackPickerUIFilterState(
    val id: String,
    @StringRes val titleResId: Int,
    val filter: IconPackFilterBase,
    val selection: IconPackPickerUIFilterValue? = null,
    val options: List<IconPackPickerUIFilterValue>? = null,
)
