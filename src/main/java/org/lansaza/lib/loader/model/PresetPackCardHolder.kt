package org.lansaza.lib.loader.model

import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.PackItem
import org.lansaza.lib.loader.widget.PresetPackCard

/**
 * A [PresetPackCardHolder] is a [LoaderCardHolder] for [PresetPackCard]
 *
 * @property card The card view
 * @property onPresetPackRate Callback for the rate action set in the view
 * @property onPresetPackUninstall Callback for the uninstall action set in the view
 */
class PresetPackCardHolder(
    private val card: PresetPackCard,
    private val onPresetPackRate: (APKPresetPack) -> Unit,
    private val onPresetPackUninstall: (APKPresetPack) -> Unit
) : LoaderCardHolder<PresetPackCard>(card) {

    override fun recycle() {
        super.recycle()
        card.apply {
            // Callbacks are cleared on recycle so a reused card cannot fire rate or uninstall for
            // the pack it showed before.
            setOnPresetPackRate(null)
            setOnPresetPackUninstall(null)
        }
    }

    /**
     * Binds the object data to the card view
     */
    fun bind(value: PackItem) {
        card.apply {
            bindPack(value.pack)
            // Callbacks are attached again on every bind because recycle clears them.
            setOnPresetPackRate(onPresetPackRate)
            setOnPresetPackUninstall(onPresetPackUninstall)
        }
    }
}
