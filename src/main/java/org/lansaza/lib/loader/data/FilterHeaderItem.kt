/*
 * A label item that shows a fixed title and carries the FilterChain it heads.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import org.lansaza.lib.loader.model.filter.FilterChain

class FilterHeaderItem(private val title: String, val filter: FilterChain) : LabelProvider() {

    override fun getLabel(context: Context): String = title

}
