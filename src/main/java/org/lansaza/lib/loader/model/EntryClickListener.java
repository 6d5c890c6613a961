/*
 * Ties one PackLoader to a PresetEntryCardHolder. Each click calls
 * PresetEntryCardHolder.handleEntryClick with the holder, that PackLoader and the clicked view.
 * The entry is fixed at construction, so a holder showing another entry needs a new listener.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.PackLoader;

public final class EntryClickListener implements View.OnClickListener {
    public final PresetEntryCardHolder $owner;
    public final PackLoader $entry;

    public EntryClickListener(PresetEntryCardHolder presetEntryCardHolder, PackLoader packLoader) {
        this.$owner = presetEntryCardHolder;
        this.$entry = packLoader;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PresetEntryCardHolder.handleEntryClick(this.$owner, this.$entry, view);
    }
}
