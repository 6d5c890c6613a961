/*
 * Edit button of the touch-action snackbar; on click it passes the stored fragment and event to
 * PreviewFragment.handleTouchClick, which opens the picker dialog for that event.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

import org.lansaza.lib.render.TouchEvent;

public final class PreviewEventClickListener implements View.OnClickListener {
    public final PreviewFragment fragment;
    public final TouchEvent event;

    public PreviewEventClickListener(PreviewFragment fragment, TouchEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public final void onClick(View view) {
        PreviewFragment.handleTouchClick(this.fragment, this.event, view);
    }
}
