package org.lansaza.lib.loader.model

import android.widget.Button
import android.widget.TextView
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.widget.LoaderCard

/**
 * A [StoragePickerCardHolder] is a [LoaderCardHolder] for [LoaderCard]
 *
 * @property card The card view
 * @property onStartStoragePicker Callback for the storage pick action set in the view
 */
class StoragePickerCardHolder(
    private val card: LoaderCard,
    private val onStartStoragePicker: () -> Unit
) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Binds the object data to the card view
     */
    fun bind(value: PickStorageEntry) {
        card.apply {
            findViewById<TextView>(R.id.storage_pick_title)
                .setText(value.titleResValue)
            findViewById<TextView>(R.id.storage_pick_text)
                .setText(value.textResValue)
            findViewById<Button>(R.id.storage_pick_button)
                .apply {
                    // The button reuses the title resource, so the button label always matches the
                    // card title.
                    setText(value.titleResValue)
                    // The listener is replaced on each bind; this holder does not override
                    // recycle, so nothing clears it in between.
                    setOnClickListener { onStartStoragePicker() }
                }
        }
    }
}
