/*
 * A full-width header card that inflates its own layout into this view. Its text is set through
 * the inherited setText, and its span flag starts true but setFullSpan can clear it.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import org.lansaza.lib.R

class SectionFilterHeaderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextCard(
    context,
    attrs,
    defStyleAttr
) {
    override var hasNoMargin: Boolean = true
    private var fullSpan: Boolean = true

    override fun isFullSpan(): Boolean {
        return fullSpan
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.k_loader_card_section_filter_header,
            this
        )
    }

    override fun setFullSpan(fullSpan: Boolean) {
        this.fullSpan = fullSpan
    }
}
