/*
 * Click listener for one IconListItem; each click forwards the item and clicked view to
 * IconListItem.onItemClicked.
 */
package org.lansaza.lib.widget;

import android.view.View;

public final class IconListItemClickListener implements View.OnClickListener {
    public final IconListItem item;

    public IconListItemClickListener(IconListItem iconListItem) {
        this.item = iconListItem;
    }

    @Override
    public final void onClick(View view) {
        IconListItem.onItemClicked(this.item, view);
    }
}
