/*
 * Serializable pair of a filter option's value and its display label.
 */
package org.lansaza.lib.iconpicker.pack.ui

import kotlinx.serialization.Serializable

@Serializable
data class IconPackPickerUIFilterValue(
    val value: String,
    val label: String
)
