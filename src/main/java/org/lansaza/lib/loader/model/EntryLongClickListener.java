/*
 * Ties one PackLoader to a PresetEntryCardHolder. A long click calls
 * PresetEntryCardHolder.handleLongClick with the holder, the entry and the view, and its boolean
 * result tells Android whether the long click was consumed.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.PackLoader;

public final class EntryLongClickListener implements View.OnLongClickListener {
    public final PresetEntryCardHolder $owner;
    public final PackLoader $entry;

    public EntryLongClickListener(PresetEntryCardHolder presetEntryCardHolder, PackLoader packLoader) {
        this.$owner = presetEntryCardHolder;
        this.$entry = packLoader;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return PresetEntryCardHolder.handleLongClick(this.$owner, this.$entry, view);
    }
}
