/*
 * Passes a navigation bar item click to PreviewFragment.handleNavigationSelected, which navigates
 * back to the clicked level.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

public final class PreviewNavigationListener implements PreviewNavigationBar.OnItemClickListener {
    public final PreviewFragment fragment;

    public PreviewNavigationListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        PreviewFragment.handleNavigationSelected(this.fragment, view, position);
    }
}
