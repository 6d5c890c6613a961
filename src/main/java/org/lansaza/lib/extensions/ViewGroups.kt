/*
 * Inflates a layout with this group as parent, and casts the result to whatever view type the
 * caller asks for.
 */
package org.lansaza.lib.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflate a new view in a [ViewGroup]
 */
fun <T : View> ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): T {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
}
