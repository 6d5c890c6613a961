/*
 * SearchView close listener bound to one TextSearchView; on close it defers to
 * TextSearchView.onSearchClosed.
 */
package org.lansaza.lib.widget;

import androidx.appcompat.widget.SearchView;

public final class TextSearchQueryListener implements SearchView.OnCloseListener {
    public final TextSearchView searchView;

    public TextSearchQueryListener(TextSearchView textSearchView) {
        this.searchView = textSearchView;
    }

    @Override
    public final boolean onClose() {
        // SearchView treats true as overriding its default close handling of clearing and
        // collapsing, so this result decides that.
        return TextSearchView.onSearchClosed(this.searchView);
    }
}
