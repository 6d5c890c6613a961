/*
 * Feeds a list of content packs to a RecyclerView. Each row is a PackCard inflated from the pack
 * layout. Taps go to the single callback given at construction. Recycled rows are unbound before
 * reuse.
 */
package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.R

class PackAdapter(
    private val packClickCallback: (ContentPack) -> Unit,
) : RecyclerView.Adapter<LoaderCardHolder<out LoaderCard>>() {

    var packs: List<ContentPack> = emptyList()
        set(value) {
            field = value
            // Any assignment redraws every row, even when the list is the same.
            notifyDataSetChanged()
        }

    /**
     * The cast holds because onCreateViewHolder only ever creates PackCard holders.
     */
    override fun onBindViewHolder(holder: LoaderCardHolder<out LoaderCard>, position: Int) {
        (holder as PackCard).bind(packs[position], packClickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackCard {
        return PackCard(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.k_loader_card_preset_pack, parent, false) as LoaderCard
        )
    }

    /**
     * Unbinding before super clears the click listener before the holder goes back into the pool.
     */
    override fun onViewRecycled(holder: LoaderCardHolder<out LoaderCard>) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = packs.size
}
