/*
 * A label item whose text is a string resource resolved with the given Context on each call. As a
 * data class, its equality follows the resource id.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.annotation.StringRes

data class ResourceTextItem(@StringRes private val textRes: Int) : LabelProvider() {

    override fun getLabel(context: Context): String {
        return context.getString(textRes)
    }

    override fun toString(): String {
        return "TextHeaderEntry(textRes=$textRes)"
    }
}
