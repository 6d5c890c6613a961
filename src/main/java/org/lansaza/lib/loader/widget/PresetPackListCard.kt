/*
 * Shows a horizontally scrolling RecyclerView inside a loader card. The constructor inflates the
 * layout into this view and gives the list a horizontal LinearLayoutManager with a start-gravity
 * GravitySnapHelper. Callers then supply the adapter and a single item decoration. Spanning starts
 * as full width and can be changed through setFullSpan.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.R
import org.lansaza.lib.widget.GravitySnapHelper

class PresetPackListCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(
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
            R.layout.k_loader_card_preset_pack_list,
            this
        )

        val cardList = findViewById<RecyclerView>(R.id.card_list)
        cardList.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        GravitySnapHelper(Gravity.START).attachToRecyclerView(cardList)
    }

    /**
     * Passing a null adapter detaches the current one from the list.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        findViewById<RecyclerView>(R.id.card_list).adapter = adapter
    }

    override fun setFullSpan(fullSpan: Boolean) {
        this.fullSpan = fullSpan
    }

    /**
     * Keeps at most one decoration: with two already attached, the loop removes index 0 twice
     * before adding, so repeated calls never stack decorations.
     */
    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        while (findViewById<RecyclerView>(R.id.card_list).itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.card_list).removeItemDecorationAt(0)
        }
        findViewById<RecyclerView>(R.id.card_list).addItemDecoration(itemDecoration)
    }
}
