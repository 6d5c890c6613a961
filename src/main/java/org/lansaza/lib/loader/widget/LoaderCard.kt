package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import org.lansaza.lib.extensions.fadeInOrOut

/**
 * Base view of the loader list cards (the root of each k_loader_card_* layout).
 */
open class LoaderCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Cards without margin are left out of the list spacing.
     */
    open var hasNoMargin: Boolean = false
    private var fullSpan: Boolean = false

    open fun isFullSpan(): Boolean = fullSpan

    open fun setFullSpan(fullSpan: Boolean) {
        this.fullSpan = fullSpan
    }

    /**
     * Drops the card's own listeners before it is reused.
     */
    open fun recycle() {
        setOnClickListener(null)
        setOnLongClickListener(null)
    }

    fun reset() = recycle()

    fun fadeInOrGone(view: View, visible: Boolean) = view.fadeInOrOut(visible)
}
