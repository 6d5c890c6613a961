/*
 * An EditText that reports every selection or cursor change to one optional callback, after the
 * platform's own handling has run.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class SelectableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    private var seletionListener: ((Int, Int) -> Unit)? = null

    fun reset() {}

    fun setSelectionListener(listener: (Int, Int) -> Unit) {
        // Only one listener is kept, so a new call replaces the earlier one.
        seletionListener = listener
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // A plain cursor arrives with equal bounds, such as (5, 5); with no listener set, the
        // change is ignored.
        seletionListener?.invoke(selStart, selEnd)
    }
}
