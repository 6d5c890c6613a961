/*
 * Loader item holding a list of action buttons, each with an id, a title string resource and an
 * optional drawable icon, laid out in columns (default 2).
 */
package org.lansaza.lib.loader.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class ActionHeaderEntry(
    private val buttons: List<ActionHeaderEntryButton>,
    val columns: Int = 2
): LoaderItem {

    fun getButtons(): List<ActionHeaderEntryButton> = buttons

    data class ActionHeaderEntryButton(
        val id: String,
        @StringRes val titleRes: Int,
        @DrawableRes val iconRes: Int? = null
    )
}
