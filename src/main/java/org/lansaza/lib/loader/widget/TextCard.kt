/*
 * Base for loader cards that show text. Subclasses must inflate a layout containing R.id.card_text
 * before setText is called, or the lookup finds no view.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import org.lansaza.lib.R

abstract class TextCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(
    context,
    attrs,
    defStyleAttr
) {

    fun setText(text: String) {
        findViewById<AppCompatTextView>(R.id.card_text).text = text
    }
}
