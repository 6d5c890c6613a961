/*
 * Binds one FilterHeaderItem to a FilterSectionCard. A click calls
 * FilterSectionCard.onFilterClicked with the card, that item and the clicked view. The item is
 * fixed at construction, so a card showing another item needs a new listener.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.FilterHeaderItem;

public final class OptionClickListener implements View.OnClickListener {
    public final FilterSectionCard $this_apply;
    public final FilterHeaderItem $item;

    public OptionClickListener(FilterSectionCard filterSectionCard, FilterHeaderItem filterHeaderItem) {
        this.$this_apply = filterSectionCard;
        this.$item = filterHeaderItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FilterSectionCard.onFilterClicked(this.$this_apply, this.$item, view);
    }
}
