package org.lansaza.lib.loader.model

import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * View holder for RecyclerView based in LoaderCard view
 *
 * @property card The card view
 */
abstract class LoaderCardHolder<T : LoaderCard>(private val card: T) :
    RecyclerView.ViewHolder(card) {

    /**
     * Recycle the card, overriding this method, make sure to call super
     * befor adding additional logic
     */
    open fun unbind() = recycle()

    open fun recycle() {
        // Subclasses that override recycle must call super first, so the card itself is always
        // reset before any holder-specific cleanup.
        card.recycle()
    }
}
