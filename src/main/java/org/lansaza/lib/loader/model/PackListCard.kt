/*
 * Puts a PackList's packs into a PresetPackListCard through a PackAdapter and forwards pack taps
 * to the given callback.
 */
package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.PackList
import org.lansaza.lib.loader.widget.PresetPackListCard

class PackListCard(
    private val card: PresetPackListCard,
    click: (ContentPack) -> Unit,
) : LoaderCardHolder<PresetPackListCard>(card) {

    /**
     * Each holder keeps one adapter and reuses it on every bind.
     */
    private val adapter = PackAdapter(click)
    fun bind(value: PackList) {
        adapter.packs = value.packs
        card.setAdapter(adapter)
    }
}
